/*
 * Captures the server's answer to an update check as fields read once from its JSON. The version
 * and text fields are final. The four download fields have setters, so a caller can fill or
 * replace them after construction before passing the object on. Default Java serialization works
 * because every field is a String or an int.
 */
package com.evdabex.app.bean;

import org.json.JSONObject;

import java.io.Serializable;

/** The server's answer to an update check: the newest version, its texts and its APK. */
public class UpdateInfo implements Serializable {
    private final int haveNewVersion;
    private final int versionCode;
    private final String latestVersion;
    private final String updateContent;
    private final String titleTop;
    private final String titleToptwo;
    private final String titleBottom;
    private final String apkSize;
    private String downloadUrl;
    private String headStamp;
    private String headPath;
    private String headVerify;

    public UpdateInfo(JSONObject o) {
        // Ints read 0 when absent, so a missing member means no new version and version code 0.
        // Strings read empty, never null.
        haveNewVersion = o.optInt("have_new_version");
        versionCode = o.optInt("version_code");
        latestVersion = o.optString("latest_version");
        updateContent = o.optString("update_content");
        titleTop = o.optString("title_top");
        titleToptwo = o.optString("title_toptwo");
        titleBottom = o.optString("title_bottom");
        apkSize = o.optString("apk_size");
        // Only the link is read here. headStamp, headPath and headVerify stay null until their
        // setters are called, so a reader must not assume they are set.
        downloadUrl = o.optString("download_url");
    }

    /** 1 when the server has a newer version, 2 when it must be installed. */
    public int getHaveNewVersion() {
        return haveNewVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getTitleTop() {
        return titleTop;
    }

    public String getTitleToptwo() {
        return titleToptwo;
    }

    public String getTitleBottom() {
        return titleBottom;
    }

    public String getApkSize() {
        return apkSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getHeadStamp() {
        return headStamp;
    }

    public void setHeadStamp(String headStamp) {
        this.headStamp = headStamp;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getHeadVerify() {
        return headVerify;
    }

    public void setHeadVerify(String headVerify) {
        this.headVerify = headVerify;
    }
}
