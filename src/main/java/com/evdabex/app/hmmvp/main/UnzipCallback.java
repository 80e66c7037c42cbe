/*
 * Acts on the result string of the InstallTask started by curentunZip. "no_size" shows a no-space
 * toast, and "ok" installs straight from downloadPath. Any other result unzips the archive at
 * filePath into downloadPath, with progress and outcome reported through UnzipMessageHandler. Each
 * finishing branch closes the progress dialog.
 */
package com.evdabex.app.hmmvp.main;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.dialog.UnzipProgressDialog;

import java.io.File;

import tools.InstallHelper;

import archive.PathEncoder;

import installer.TaskResultCallback;

class UnzipCallback implements TaskResultCallback {
    final HomeActivity activity;
    final Context context;
    final String appName;
    final String downloadPath;
    final UnzipProgressDialog dialog;
    final String filePath;

    UnzipCallback(HomeActivity activity, Context context, String appName, String downloadPath, UnzipProgressDialog dialog, String filePath) {
        this.activity = activity;
        this.context = context;
        this.appName = appName;
        this.downloadPath = downloadPath;
        this.dialog = dialog;
        this.filePath = filePath;
    }

    @Override
    public void onResult(String result) {
        if("no_size".equals(result)) {
            if(context != null) {
                // The toast uses the application context, so it can still show after the activity
                // is gone.
                Toast.makeText(HMApplication.getInstance(), context.getString(R.string.gotoinstall_errormessage_no_space), Toast.LENGTH_SHORT).show();
            }
            if (dialog != null) {
                dialog.close();
            }
        } else if ("ok".equals(result)) {
            InstallHelper.install("installer", appName, null, downloadPath);
            if (dialog != null) {
                dialog.close();
            }
        } else {
            // The user dismissed the progress dialog, so no unzip is started.
            if(HomeActivity.isClose) {
                return;
            }

            try {
                InstallHelper.clearDirectory(downloadPath);
                // The Handler binds to the looper of the thread calling onResult, so
                // UnzipMessageHandler runs on that thread.
                PathEncoder.unzip(new File(filePath), downloadPath, null, "UTF-8", new Handler(new UnzipMessageHandler(this)), false);
            } catch (Exception e1) {
                e1.printStackTrace();
                activity.goShowSearch(appName);
                if (dialog != null) {
                    dialog.close();
                }
            }
        }
    }
}
