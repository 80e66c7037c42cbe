/*
 * Asks "/api/update/check" with this app's version code and turns the reply into UpdateInfo, for
 * either the start-time flow or the menu check, then fetches the new file's details and queues its
 * download. The start-time flow also passes on the ban flag and an optional notice, while the menu
 * flow reports only its start, result or failure. onApkReady and handleClick only write log
 * events.
 */
package updater;

import android.content.Context;

import com.evdabex.app.bean.DownloadInfo;
import com.evdabex.app.bean.UpdateApkInfo;
import com.evdabex.app.bean.UpdateInfo;

import org.json.JSONObject;

import java.io.File;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.LayoutUtil;
import http.HttpClient;
import queue.DownloadEngine;
import tools.EventLogger;
import util.FileUtil;

/**
 * The app's own update: the start-time check ("/api/update/check"), the checked link of the new
 * file ("/api/update/apk") and its download through the download engine, named so that Home can
 * follow it.
 */
public final class AppUpdater {
    private AppUpdater() {
    }

    public static void checkUpdate(final UpdateCheckCallback callback) {
        check(new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // A failed request reads as not banned, with no new version and no info, and no
                // notice is delivered.
                if (reply == null) {
                    callback.onChecked(false, false, null);
                    return;
                }
                JSONObject update = reply.optJSONObject("update");
                UpdateInfo info = update == null ? null : new UpdateInfo(update);
                // A new version needs an update object whose have-new-version value is not 0; any
                // notice is delivered after this call.
                callback.onChecked(reply.optBoolean("ip_ban"), info != null && info.getHaveNewVersion() != 0, info);
                JSONObject notice = reply.optJSONObject("notice");
                if (notice != null) {
                    callback.onNotice(notice.optString("title"), notice.optString("message"), notice.optBoolean("redirect"),
                            notice.optString("listener_title", null), notice.optString("listener_desc1"), notice.optString("listener_desc2"));
                }
            }
        });
    }

    /** The same check, for the "check for updates" item: only the version part. */
    public static void checkNewVersion(final NewVersionCallback callback) {
        // onCheckStart runs before the request is sent, so a caller can show progress at once.
        callback.onCheckStart();
        check(new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                JSONObject update = reply == null ? null : reply.optJSONObject("update");
                if (reply == null) {
                    callback.onCheckFailed();
                } else {
                    // A reply without an update object still gives a result, built from an empty
                    // object.
                    callback.onCheckResult(new UpdateInfo(update == null ? new JSONObject() : update));
                }
            }
        });
    }

    /** Asks the server whether this version is the latest. */
    private static void check(HttpClient.JsonCallback callback) {
        HttpClient.api("/api/update/check", callback, "version_code", "" + AppUtils.getVersionCode(com.evdabex.app.HMApplication.getContext()));
    }

    public static void showNoUpdate(android.app.Activity activity) {
        android.widget.Toast.makeText(activity, com.evdabex.app.R.string.no_update, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void requestApkInfo(UpdateInfo bean, final UpdateApkCallback callback) {
        HttpClient.api("/api/update/apk", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                JSONObject apk = reply == null ? null : reply.optJSONObject("apk");
                // Success means the reply has an apk object; otherwise the callback gets false and
                // null.
                callback.onResult(apk != null, apk == null ? null : new UpdateApkInfo(apk));
            }
        }, "version_code", "" + bean.getVersionCode());
    }

    /** Downloads the new version to the download folder (direct: the link as the check gave it). */
    public static void startDownload(UpdateInfo bean, boolean direct) {
        DownloadInfo info = new DownloadInfo();
        // The file is named with the hashed package name plus ".apk" in the download folder, so
        // every update download of this app goes to the same path.
        info.setOnlyone(LayoutUtil.buildOnlyOne("evdabex", "com.evdabex.app", ""));
        info.setPackage_name("com.evdabex.app");
        info.setType("app");
        info.setDownload_url(bean.getDownloadUrl());
        info.setFile_path(new File(AppConfig.getDownloadPath(), FileUtil.hashName("com.evdabex.app") + ".apk").getPath());
        info.setHeadstamp(bean.getHeadStamp());
        info.setHeadpath(bean.getHeadPath());
        info.setVerify(bean.getHeadVerify());
        info.setUserTc(!direct);
        DownloadEngine.getInstance().submit(info);
    }

    public static void onApkReady(Context context, String apkPath) {
        EventLogger.logEventWithParam("update_apk_ready", "path", apkPath);
    }

    public static void handleClick(Context context) {
        EventLogger.logEvent("update_button_click");
    }
}
