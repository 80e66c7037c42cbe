/*
 * Callbacks from the download engine, split by stage: status changes, progress on a record,
 * joining a big file's pieces, and the end as either completion or an error; onProgress reports
 * bytes as an int.
 */
package listener;

import com.evdabex.app.bean.DownloadInfo;

import task.DownloadTask;

/**
 * What the download engine tells its listeners, on the main thread.
 */
public interface DownloadStatusListener {
    /** A task's status changed (see DownloadEngine's status values); speed in KB/s. */
    void onStatusChanged(String speed, Byte status, DownloadTask task);

    /**
     * Called with the record once its download has finished.
     */
    void onCompleted(DownloadInfo info);

    /** A task stopped: paused, or failed. */
    void onError(DownloadTask task);

    /** Bytes so far and percent done of a record. */
    void onProgress(int downloadedBytes, int progress, DownloadInfo info);

    /** The pieces of a big file are being joined; percent done. */
    void onBigFileProcess(DownloadTask task, int progress);
}
