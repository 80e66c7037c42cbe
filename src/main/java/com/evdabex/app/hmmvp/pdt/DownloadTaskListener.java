/*
 * Reacts to the life cycle of one download task started from DownloadConfirmListener, updating the
 * shared mod's status and the download button. When download info arrives, it either starts the
 * download directly or first runs a head request whose HeadRequestCallback starts it. Rejection,
 * cache time and ad events are posted to the main looper as ShowFailureRunnable, CacheTimeRunnable
 * and LaunchDialogRunnable.
 */
package com.evdabex.app.hmmvp.pdt;

import android.os.Handler;
import android.os.Looper;

import com.evdabex.app.R;
import com.evdabex.app.bean.DownloadInfo;

import downloader.DownloadCallback;
import downloader.DownloadHelper;

import cache.TaskCacheUtil;

import download.StatisticsReporter;

import request.HeadRequester;

import app.util.AppConfig;

class DownloadTaskListener implements DownloadCallback {

    final DownloadConfirmListener confirm;

    DownloadTaskListener(DownloadConfirmListener confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onTaskAdded(boolean isWifi, boolean forcePause) {
        // setPause receives true when forcePause or isWifi is true, and false only when both are
        // false.
        if (forcePause) {
            confirm.button.setPause(true);
        } else {
            if (isWifi) {
                confirm.button.setPause(true);
            } else {
                confirm.button.setPause(false);
            }
        }
        // Status 2 is written here and again in onStarted, so the mod counts as active from the
        // moment the task is added.
        confirm.mod.setDownload_status(2);
        // If the task cache marks this mod's unique key as broken, the button is reset to the
        // plain download label with progress -1 and status byte -1. That overrides the pause state
        // set just above.
        if (TaskCacheUtil.isBroken(confirm.mod.getOnlyone())) {
            confirm.button.updateState(-1, confirm.activity.getString(R.string.download), false);
            confirm.button.setPause(true);
            confirm.button.setBtStatus((byte) -1);
        }
        // The paused record is keyed by package name, unlike the broken check above, which uses
        // getOnlyone.
        TaskCacheUtil.removePaused(confirm.mod.getPackagename());
    }

    @Override
    public void onPermission(final boolean pureNetworkAvailable) {
    }

    @Override
    public void onStarted() {
        confirm.mod.setDownload_status(2);
    }

    @Override
    public void onCacheTime(int i, String host) {
        confirm.mod.setCacheTime(i);
        // The cache time is saved on the mod at once, while the UI work that uses it is posted to
        // the main looper.
        new Handler(Looper.getMainLooper()).post(new CacheTimeRunnable(this, i));
    }

    @Override
    public void onInfoReady(DownloadInfo downloadInfo, int r_code) {
        if (downloadInfo == null) {
            confirm.mod.setDownload_status(0);
            // For r_code -200 or -1 the button is left as it is. Any other code resets it to the
            // plain download label with progress 0.
            if (r_code == -200 || r_code == -1) {
            } else {
                confirm.button.updateState(0, confirm.activity.getResources().getString(R.string.download), false);
            }
        } else {
            // The head request is skipped when the activity is finishing or the configured
            // head-request mode is 0. In that case the download starts straight from the returned
            // info.
            if (!confirm.activity.isFinishing() && AppConfig.getHeadRequestMode() != 0) {
                StatisticsReporter.report(StatisticsReporter.HEAD_START, "pdt_page", "head_request", downloadInfo.getDownload_url(), 1, 0, "", 0,
                        downloadInfo.getFullsize(), -1L, "", downloadInfo.getPackage_name(), "", -1, -1L);
                String pdtUrl = downloadInfo.getDownload_url();
                String pname = downloadInfo.getPackage_name();
                String action = downloadInfo.getApkhappyPath();
                new HeadRequester().request("pdt_page", "head_request",
                        confirm.activity, pdtUrl, pname, "", "", "lv5", action, new HeadRequestCallback(this, downloadInfo));
            } else {
                DownloadHelper.startDownload(false, confirm.mod, downloadInfo);
            }
        }
    }

    @Override
    public void onRejected(int rcode) {
        new Handler(Looper.getMainLooper()).post(new ShowFailureRunnable(this));
    }

    @Override
    public void onShowAd(String pname, String iconUrl) {
        if (confirm.showLaunchDialog) {
            new Handler(Looper.getMainLooper()).post(new LaunchDialogRunnable(this, pname, iconUrl));
        }
    }
}
