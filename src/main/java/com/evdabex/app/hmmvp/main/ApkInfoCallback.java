/*
 * Runs on the UI thread once ApkInfoLoader has filled or cleared the activity's apkInfo, and picks
 * the next step of the install. A package typed "hmxapk" opens MeAndSetActivity with the
 * auto_xbapklist entry. Any other type, or a null apkInfo, goes to curentunZip with the loader's
 * paths.
 */
package com.evdabex.app.hmmvp.main;

import android.content.Intent;

import tools.EventLogger;

class ApkInfoCallback implements Runnable {
    final ApkInfoLoader loader;

    ApkInfoCallback(ApkInfoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.activity.apkInfo != null) {
            if("hmxapk".equals(loader.activity.apkInfo.getFileType())) {
                EventLogger.logEvent("xapks_callback_auto_xbapklist");
                Intent intentc = new Intent(loader.activity, MeAndSetActivity.class);
                intentc.putExtra("autoenter", "auto_xbapklist");
                loader.activity.startActivity(intentc);
                loader.activity.startActivityAnimation();
            }else {
                loader.activity.curentunZip(loader.context, loader.downloadPath, loader.filePath, loader.appName);
            }
        } else {
            loader.activity.curentunZip(loader.context, loader.downloadPath, loader.filePath, loader.appName);
        }
    }
}
