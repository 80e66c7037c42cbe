/*
 * Runs on the main looper once the download task offers ads and launch dialogs are enabled,
 * opening ad screens for the downloading package. If a video ad is ready, it opens the video
 * dialog activity; otherwise it asks for an ad to load. Separately, it opens the pure ad dialog
 * whenever a pure ad with a non-empty URL exists, so one run can launch both screens.
 */
package com.evdabex.app.hmmvp.pdt;

import android.text.TextUtils;
import android.content.Intent;

import com.evdabex.app.HMApplication;
import com.evdabex.app.dialog.DownloadWatchVideoDialog;
import com.evdabex.app.gg.pure.PureAd;
import com.evdabex.app.gg.pure.PureAdDialog;
import com.evdabex.app.gg.pure.PureAdManager;

import ads.AdManager;

import app.util.AppUtils;

class LaunchDialogRunnable implements Runnable {

    final DownloadTaskListener taskListener;
    final String packageName;
    final String iconUrl;

    LaunchDialogRunnable(DownloadTaskListener taskListener, String packageName, String iconUrl) {
        this.taskListener = taskListener;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
    }

    @Override
    public void run() {
        AdManager videoAd = AdManager.getInstance();
        // When no video ad is ready, loadAd only prepares one for a later run, and nothing is
        // shown this time.
        if (videoAd.isAdReady()) {
            //视频
            Intent intent_video = new Intent(HMApplication.getInstance(), DownloadWatchVideoDialog.class);
            intent_video.putExtra("pname", packageName);
            intent_video.putExtra("url_icon", iconUrl);
            intent_video.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            taskListener.confirm.activity.startActivity(intent_video);
        } else {
            videoAd.loadAd();
        }
        //插屏
        PureAd PureAd = PureAdManager.getAd();
        // This check does not depend on the video branch, so the pure ad dialog can open on top of
        // the video dialog.
        if (PureAd != null && !TextUtils.isEmpty(PureAd.getUrl())) {
            Intent intent = new Intent(HMApplication.getInstance(), PureAdDialog.class);
            intent.putExtra("pname", packageName);
            intent.putExtra("url_icon", iconUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            taskListener.confirm.activity.startActivity(intent);
        }
    }
}
