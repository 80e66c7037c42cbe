/*
 * Handles taps on the update dialog's button. Once a finished download has set is_Finish and put
 * the button in its waiting state, a tap finishes HomeActivity. Otherwise the saved APK is checked
 * again and installed if ready, or else a fresh download starts, with storage permission requested
 * first when it is missing.
 */
package com.evdabex.app.hmmvp.main;

import android.content.Context;
import android.view.View;

import com.evdabex.app.HMApplication;
import com.evdabex.app.bean.UpdateInfo;

import updater.AppUpdater;

import app.util.AppUtils;
import app.util.PermissionUtil;

import java.io.File;

import tools.UpdateReporter;

class UpdateButtonClick implements View.OnClickListener {
    final HomeActivity activity;
    final Context context;
    final String apkPath;
    final UpdateInfo updateInfo;
    /**
     * The installed version code is read when the dialog is shown and is not read again on click.
     */
    final int installedVersion;

    UpdateButtonClick(HomeActivity activity, Context context, String apkPath, UpdateInfo updateInfo, int installedVersion) {
        this.activity = activity;
        this.context = context;
        this.apkPath = apkPath;
        this.updateInfo = updateInfo;
        this.installedVersion = installedVersion;
    }

    @Override
    public void onClick(View view) {
        AppUpdater.handleClick(context);
        if (activity.is_Finish) {
            activity.finish();
        } else {
            try {
                int humorversionCodeNew = AppUtils.getApkVersionCode(HMApplication.getInstance(), apkPath);
                long apkFileSize = new File(apkPath).length();
                String apkSize = String.valueOf(apkFileSize);

                // Same test as in showDialogForceUpdate. For example, installed 120, file 125,
                // required 125 and a file length equal to the expected size string installs; a
                // partial file fails the size match and downloads again.
                if (apkSize.equals(updateInfo.getApkSize()) && humorversionCodeNew > installedVersion && humorversionCodeNew >= updateInfo.getVersionCode()) {
                    AppUtils.installApkNow(context, apkPath);
                    // 版本更新安装开始
                    UpdateReporter.report(UpdateReporter.UPDATE_INSTALL, "", updateInfo.getDownloadUrl(), humorversionCodeNew, Long.parseLong(apkSize), -1, "");
                } else {

                    if (PermissionUtil.hasStoragePermission(HMApplication.getInstance())) {
                        activity.directDownload(updateInfo);
                    } else {
                        PermissionUtil.requestStoragePermission(activity, new DownloadPermissionCallback(this));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
