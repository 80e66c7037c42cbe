/*
 * Holds a transfer's fixed request (URL, target path and byte range) together with its progress
 * fields. The progress fields are volatile, so a value one thread writes is seen by other threads
 * that read it. Tags attach extra objects by an int key.
 */
package task;

import android.util.SparseArray;

/**
 * One transfer of the download engine: a URL into a file, optionally a byte range of it.
 */
public class DownloadTask {
    final String url;
    final String path;
    final long rangeStart;
    final long rangeEnd;
    /**
     * getTag returns null for a key that was never set.
     */
    private final SparseArray<Object> tags = new SparseArray<>();
    public volatile byte status;
    public volatile long soFar;
    public volatile long total;
    public volatile boolean stopped;

    /** rangeEnd -1 is to the end of the file. */
    public DownloadTask(String url, String path, long rangeStart, long rangeEnd) {
        this.url = url;
        this.path = path;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public Object getTag(int key) {
        return tags.get(key);
    }

    public void setTag(int key, Object value) {
        tags.put(key, value);
    }
}
