/*
 * Turns unzip messages into progress-dialog updates: 0 starts at zero with cancel disabled, 1 sets
 * the "PERCENT" value, 2 closes the dialog and installs from downloadPath, and 3 closes it and
 * offers a search for the app. Returning false lets the Handler's own handleMessage run as well.
 */
package com.evdabex.app.hmmvp.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evdabex.app.R;

import tools.InstallHelper;

class UnzipMessageHandler implements Handler.Callback {
    final UnzipCallback callback;

    UnzipMessageHandler(UnzipCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                callback.dialog.setCancelEnabled(false);
                callback.dialog.updateProgress(0);
                break;
            case 1:
                int percent = msg.getData().getInt("PERCENT");
                callback.dialog.updateProgress(percent);
                break;
            case 2:
                // A dismissed dialog skips the install here; the error case below does not check
                // this flag.
                if (!HomeActivity.isClose) {
                    callback.dialog.close();
                    InstallHelper.install("installer", callback.appName, null, callback.downloadPath);
                    Toast.makeText(callback.context, callback.context.getString(R.string.ed_rr_badFile), Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                String errorMessage = msg.getData().getString("ERROR");
                callback.dialog.close();
                callback.activity.goShowSearch(callback.appName);
                break;
        }
        return false;
    }
}
