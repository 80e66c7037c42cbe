/*
 * Reads an install package's manifest and icon off the UI thread into a fresh XBapkInfo stored on
 * HomeActivity.apkInfo, then posts ApkInfoCallback to the UI thread. The type set here decides
 * what the callback does. apkInfo ends up null whenever the manifest can't be parsed or no type
 * applies.
 */
package com.evdabex.app.hmmvp.main;

import android.content.Context;

import com.evdabex.app.bean.XBapkInfo;

import app.util.AppUtils;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import archive.PathEncoder;

class ApkInfoLoader implements Runnable {
    final HomeActivity activity;
    final String filePath;
    final Context context;
    final String downloadPath;
    final String appName;

    ApkInfoLoader(HomeActivity activity, String filePath, Context context, String downloadPath, String appName) {
        this.activity = activity;
        this.filePath = filePath;
        this.context = context;
        this.downloadPath = downloadPath;
        this.appName = appName;
    }

    @Override
    public void run() {
        try {
            activity.apkInfo = new XBapkInfo();
            activity.apkInfo.setFilePath(filePath);
            String versionName = PathEncoder.readManifest(filePath);
            JSONObject jsonObject = new JSONObject(versionName);
            long totalSize = jsonObject.optLong("total_size");
            String packageName = jsonObject.optString("package_name");
            String apkVersion = jsonObject.optString("version_name");
            String apkName = jsonObject.optString("name");
            JSONArray splistArr = jsonObject.optJSONArray("split_apks");
            //判断文件类型
            if(splistArr!= null && splistArr.length() > 1){
                activity.apkInfo.setFileType("apks");
            }else if(splistArr== null && filePath.endsWith(".xapk")){
                activity.apkInfo.setFileType("hmxapk");
            }
            // Drops the last five characters, so "/d/game.xapk" becomes "/d/game".
            activity.apkInfo.setUnzipDirectory(filePath.substring(0, filePath.length() - 5));
            activity.apkInfo.setAppNamae(apkName);
            activity.apkInfo.setVersionName(apkVersion);
            activity.apkInfo.setInstalled(AppUtils.isAppInstalled(packageName));
            activity.apkInfo.setLongSize(totalSize);
            activity.apkInfo.setAppSize(AppUtils.formatSize(totalSize, true));
            activity.apkInfo.setPackageName(packageName);
            activity.apkInfo.setBitmap(PathEncoder.readIcon(filePath));
            if (activity.apkInfo.getFileType() == null){
                activity.apkInfo = null;
            }

        } catch (Exception e) {
            // Any parse or read failure leaves apkInfo null, and the callback below is still
            // posted.
            activity.apkInfo = null;
        }
        activity.runOnUiThread(new ApkInfoCallback(this));
    }

}
