/*
 * Mutable holder for one download's id, status and sizes, filled and read field by field through
 * setters and getters.
 */
package com.evdabex.app.bean.fakehttp;

/** A simulated download: its app's url id, status (0 running, 2 paused) and sizes. */
public class FakeDownloadInfo {
    private String url_id;
    /**
     * Reads 0 until set, the same value as running.
     */
    private int downloadStatus;
    /**
     * Both sizes are long, and nothing here keeps downloadedSize at or below totalSize; working
     * out a percentage is left to the caller.
     */
    private long downloadedSize;
    private long totalSize;

    public String getUrl_id() {
        return url_id;
    }

    public void setUrl_id(String url_id) {
        this.url_id = url_id;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
