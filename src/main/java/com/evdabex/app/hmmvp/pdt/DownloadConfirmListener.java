/*
 * Receives the user's answer from the download gate dialog for one mod on the product page. On
 * consent it creates a download task whose events go to a DownloadTaskListener, and registers the
 * task with the application. On refusal it resets the mod's status and restores the button label
 * chosen from the mod's obb/data flags.
 */
package com.evdabex.app.hmmvp.pdt;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.customview.DownloadBT;
import com.evdabex.app.dialog.DownloadGateDialog;

import downloader.DownloadHelper;

/**
 * 下载确认回调类：处理确认/取消下载操作。
 */
class DownloadConfirmListener implements DownloadGateDialog.DownloadGateCallback {

    /**
     * DownloadTaskListener and the runnables it posts reach the activity, mod and button through
     * these fields.
     */
    final ModPdtActivity activity;
    final EvdaBex mod;
    final boolean showLaunchDialog;
    final DownloadBT button;

    DownloadConfirmListener(ModPdtActivity activity, EvdaBex mod, boolean showLaunchDialog, DownloadBT button) {
        this.activity = activity;
        this.mod = mod;
        this.showLaunchDialog = showLaunchDialog;
        this.button = button;
    }

    @Override
    public void onResult(boolean isAllow) {
        if (isAllow) {
            //同意下载
            activity.task = DownloadHelper
                    .createTask(false, false, false, mod, "mod", new DownloadTaskListener(this));
            // A null task is not registered, so the application-wide list holds only tasks that
            // were actually created.
            if (activity.task != null) {
                HMApplication.getInstance().downloadTasks.add(activity.task);
            }
        } else {
            //取消下载，恢复按钮
            if (mod != null && button != null) {
                // Status 0 is also the value written when a task is rejected or returns no info,
                // so it marks the idle state.
                mod.setDownload_status(0);
                if (mod.isIs_obb()) {
                    button.updateState(100, activity.getResources().getString(R.string.download_apkdata), true);
                } else if (mod.isIs_data()) {
                    button.updateState(100, activity.getResources().getString(R.string.download_data), true);
                } else {
                    button.updateState(100, activity.getResources().getString(R.string.download_apk), true);
                }
            }
        }
    }
}
