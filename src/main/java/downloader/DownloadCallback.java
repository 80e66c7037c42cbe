package downloader;

import com.evdabex.app.bean.DownloadInfo;

/** How a page's download start goes, step by step. */
public interface DownloadCallback {
    /** The task is in the engine; waiting says it is queued or paused rather than running. */
    void onTaskAdded(boolean waiting, boolean pause);

    /** Whether the network lets the download start. */
    void onPermission(boolean granted);

    /** The server accepted the start. */
    void onStarted();

    /** The server is still preparing the file for that many seconds; the text says so. */
    void onCacheTime(int cacheTime, String identCode);

    /** The file to download, or null with the reason's code. */
    void onInfoReady(DownloadInfo info, int type);

    /** The server refused: too many downloads for now. */
    void onRejected(int count);

    /** An ad for this app is to be shown before it downloads. */
    void onShowAd(String packageName, String iconUrl);
}
