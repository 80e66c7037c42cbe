/*
 * Posted to the main looper when a download task is rejected. It resets the mod to status 0 and
 * restores the button label from the mod's obb/data flags at progress 100, as
 * DownloadConfirmListener does on refusal. It then shows a failure dialog.
 */
package com.evdabex.app.hmmvp.pdt;

import com.evdabex.app.R;
import com.evdabex.app.dialog.DownloadNoticeDialog;

import app.util.AppUtils;

class ShowFailureRunnable implements Runnable {

    final DownloadTaskListener taskListener;

    ShowFailureRunnable(DownloadTaskListener taskListener) {
        this.taskListener = taskListener;
    }

    @Override
    public void run() {
        taskListener.confirm.mod.setDownload_status(0);
        //下载状态为失败
        if (taskListener.confirm.mod.isIs_obb()) {
            taskListener.confirm.button.updateState(100, taskListener.confirm.activity.getResources().getString(R.string.download_apkdata), true);
        } else if (taskListener.confirm.mod.isIs_data()) {
            taskListener.confirm.button.updateState(100, taskListener.confirm.activity.getResources().getString(R.string.download_data), true);
        } else {
            taskListener.confirm.button.updateState(100, taskListener.confirm.activity.getResources().getString(R.string.download_apk), true);
        }
        //失败弹窗
        if (AppUtils.isActivityAlive(taskListener.confirm.activity)) {
            DownloadNoticeDialog failDialog = new DownloadNoticeDialog(taskListener.confirm.activity);
            failDialog.show();
        }
    }
}
