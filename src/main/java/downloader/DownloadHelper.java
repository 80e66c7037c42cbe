/*
 * Turns a page's request into a running download. The six-argument startDownload checks the
 * network, posts the item to the server and reports each step through a DownloadCallback. For a
 * code 1 reply, info parses the reply's info object into a DownloadInfo for the page. For a code 2
 * reply, it seeds FakeDownloadManager's two maps under the package name. addTask stores and
 * submits a record: it fills in the title, icon and file path when they are missing, replaces any
 * stored record with the same onlyone, copies the url and path onto the item, bumps the
 * application's downloadCount and hands the record to DownloadEngine. restartBigFile skips the
 * server and resumes a stored record in the engine.
 */
package downloader;

import com.evdabex.app.HMApplication;
import com.evdabex.app.bean.DownloadInfo;
import com.evdabex.app.bean.EvdaBex;

import com.evdabex.app.bean.fakehttp.FakeDownloadInfo;

import org.json.JSONObject;

import java.io.File;

import app.util.AppConfig;
import app.util.AppUtils;
import db.DownloadDao;
import fake.FakeDownloadManager;
import http.HttpClient;
import queue.DownloadEngine;
import userapi.UserInfoApi;

/**
 * Starts downloads for the pages: a record from the server's download info, handed to the engine.
 */
public final class DownloadHelper {
    private DownloadHelper() {
    }

    /**
     * Keeps the record (named after the item, in the download folder) and starts it; the download
     * badge counts it.
     */
    public static void addTask(boolean direct, EvdaBex item, DownloadInfo info) {
        // info() leaves title and icon null when the reply lacks them, so the item's values fill
        // in; a value the server did send is kept, because only null is replaced.
        if (info.getTitle() == null) {
            info.setTitle(item.getAppname());
        }
        if (info.getIcon() == null) {
            info.setIcon(item.getIcon());
        }
        // The path is the download folder, then the package name, then the url from its last dot
        // on. For example, package p.q with a url ending in /file.apk gives <download
        // folder>/p.q.apk.
        if (info.getFile_path() == null) {
            String url = info.getDownload_url();
            info.setFile_path(new File(AppConfig.getDownloadPath(), info.getPackage_name() + url.substring(url.lastIndexOf('.'))).getPath());
        }
        // There is one record per onlyone: an older record with the same key is deleted before
        // saving, so starting the same download again leaves a single row.
        DownloadInfo stored = DownloadDao.getInstance().findByOnlyone(info.getOnlyone());
        if (stored != null) {
            DownloadDao.getInstance().delete(stored);
        }
        DownloadDao.getInstance().save(info);
        // the page's item names its engine task (url and path, or its pieces) for pause and resume
        item.setDownload_url(info.getDownload_url());
        item.setDownload_path(info.getFile_path());
        item.setBigFile(info.isBigFile());
        // The badge count rises on every call, including a call whose record replaced a stored
        // one.
        HMApplication.getInstance().downloadCount++;
        // The engine is handed the record last, after it is saved and the item is updated.
        DownloadEngine.getInstance().submit(info);
    }

    /**
     * Only delegates to addTask.
     */
    public static void startDownload(boolean direct, EvdaBex item, DownloadInfo info) {
        addTask(direct, item, info);
    }

    /** A start in progress; a page that goes away sets stopped, and no further step is reported. */
    public static class DownloadAsyncTask {
        /**
         * The field is volatile so a write from any thread is seen by the reply callback that
         * checks it.
         */
        public volatile boolean stopped;

        /**
         * The interrupt argument has no effect: cancelling only sets stopped, so the HTTP request
         * still completes and its reply is dropped.
         */
        public void cancel(boolean interrupt) {
            stopped = true;
        }

        public boolean isCancelled() {
            return stopped;
        }
    }

    /**
     * Asks the server to start the item's download ("/api/download/start"): code 1 gives the file,
     * 2 the seconds the server still needs (shown as a simulated progress), 3 a refusal; a reply's
     * "ad" is shown first.
     */
    public static DownloadAsyncTask startDownload(boolean update, boolean direct, boolean userTap, final EvdaBex item, String type,
                                                  final DownloadCallback callback) {
        // The task is returned at once; the reply arrives later on the main thread, where stopped
        // is checked.
        final DownloadAsyncTask task = new DownloadAsyncTask();
        boolean online = AppUtils.isNetworkAvailable(HMApplication.getContext());
        // onPermission is always called first with the network state. When offline,
        // onInfoReady(null, -1) follows and no request is sent.
        callback.onPermission(online);
        if (!online) {
            callback.onInfoReady(null, -1);
            return task;
        }
        // The form fields are package, onlyone, type, update as "1" or "0", and the current user;
        // api leaves out any field whose value is null.
        HttpClient.api("/api/download/start", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // A page that cancelled after the request went out gets no further callbacks, not
                // even the ad.
                if (task.stopped) {
                    return;
                }
                // A null reply (failed call or unparsable body) becomes code -1 and ends in
                // onInfoReady(null, -1), the same as offline.
                int code = reply == null ? -1 : reply.optInt("code", -1);
                JSONObject ad = reply == null ? null : reply.optJSONObject("ad");
                // The ad is reported before the code is looked at, whatever the code is.
                if (ad != null) {
                    callback.onShowAd(ad.optString("package_name"), ad.optString("icon"));
                }
                // Code 1 reports onStarted, then onInfoReady with the reply's info object parsed
                // by info().
                if (code == 1) {
                    callback.onStarted();
                    callback.onInfoReady(info(reply.optJSONObject("info")), code);
                } else if (code == 2) {
                    // Code 2 stores a placeholder keyed by package name, with its total size
                    // clamped to at least 1 (a full size of 0 or -5 gives 1) and its shown size
                    // set to 0; any earlier entry for the package is overwritten.
                    FakeDownloadInfo fake = new FakeDownloadInfo();
                    fake.setUrl_id(item.getPackagename());
                    fake.setTotalSize(Math.max(1, item.getFullSize()));
                    FakeDownloadManager.getInstance().fakeInfos.put(item.getPackagename(), fake);
                    FakeDownloadManager.getInstance().fakeSizes.put(item.getPackagename(), 0L);
                    callback.onCacheTime(reply.optInt("cache_time"), reply.optString("ident"));
                } else if (code == 3) {
                    callback.onRejected(reply.optInt("count"));
                } else {
                    // Any other code, -1 included, reaches the page as onInfoReady(null, code).
                    callback.onInfoReady(null, code);
                }
            }
        }, "package", item.getPackagename(), "onlyone", item.getOnlyone(), "type", type, "update", update ? "1" : "0",
                "user", UserInfoApi.currentUser());
        return task;
    }

    /**
     * Same as the six-argument startDownload.
     */
    public static DownloadAsyncTask createTask(boolean update, boolean direct, boolean userTap, EvdaBex item, String type, DownloadCallback callback) {
        return startDownload(update, direct, userTap, item, type, callback);
    }

    /** Starts the stored big file again from where its pieces stopped. */
    public static void restartBigFile(DownloadAsyncTask task, DownloadInfo info, EvdaBex item, Byte status, DownloadCallback callback) {
        // The server is not asked again: the engine resumes the stored record, and the page is
        // told the task is running, neither waiting nor paused.
        DownloadEngine.getInstance().resumeTask(info);
        callback.onTaskAdded(false, false);
    }

    /**
     * Missing string fields become empty strings, except title and icon, which become null so
     * addTask can fill them from the item. Missing numbers become 0 and a missing flag becomes
     * false.
     */
    private static DownloadInfo info(JSONObject o) {
        DownloadInfo info = new DownloadInfo();
        info.setOnlyone(o.optString("onlyone"));
        info.setPackage_name(o.optString("package_name"));
        info.setTitle(o.optString("title", null));
        info.setIcon(o.optString("icon", null));
        info.setType(o.optString("type"));
        info.setDownload_url(o.optString("download_url"));
        info.setApkhappyPath(o.optString("apkhappyPath"));
        info.setFullsize(o.optLong("fullsize"));
        info.setBigFile(o.optBoolean("bigFile"));
        return info;
    }
}
