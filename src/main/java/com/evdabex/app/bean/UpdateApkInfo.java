/*
 * Reads the update APK's download details once from the server's JSON into immutable strings.
 */
package com.evdabex.app.bean;

import org.json.JSONObject;

/** Where the new version of the app is downloaded from, and its head stamp, path and checksum. */
public class UpdateApkInfo {
    private final String downloadUrl;
    private final String headStamp;
    private final String headPath;
    private final String headVerify;

    public UpdateApkInfo(JSONObject o) {
        downloadUrl = o.optString("download_url");
        // The JSON names differ from the field names: "headstamp", "headpath" and "verify". Each
        // reads as an empty string when absent, never null, so callers must test for emptiness,
        // not null.
        headStamp = o.optString("headstamp");
        headPath = o.optString("headpath");
        headVerify = o.optString("verify");
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getHeadStamp() {
        return headStamp;
    }

    public String getHeadPath() {
        return headPath;
    }

    public String getHeadVerify() {
        return headVerify;
    }
}
