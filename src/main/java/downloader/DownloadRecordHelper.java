/*
 * Forgets a download in a fixed order: it stops the engine task found by url and path, then
 * deletes the file, then removes the record, and tells the callback whether the file is gone.
 */
package downloader;

import com.evdabex.app.bean.DownloadInfo;

import java.io.File;

import db.DownloadDao;
import queue.DownloadEngine;

/** Forgets a download: stops its task, deletes its file and its record. */
public final class DownloadRecordHelper {
    public interface RecordCallback {
        void onDone(boolean success);
    }

    private DownloadRecordHelper() {
    }

    public static void deleteRecord(DownloadInfo info, String path, String url, String tag, RecordCallback callback) {
        DownloadEngine.getInstance().stopTask(DownloadEngine.getInstance().getTaskId(url, path));
        // gone is true when there is no path, when no file exists there, or when the delete
        // worked; the record is removed either way, so success reports only on the file.
        boolean gone = path == null || !new File(path).exists() || new File(path).delete();
        DownloadDao.getInstance().delete(info);
        callback.onDone(gone);
    }
}
