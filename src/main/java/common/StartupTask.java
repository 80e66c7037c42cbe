/*
 * On a background executor, finds stored downloads still recorded as downloading that the download
 * engine does not know, marks them paused and saves them.
 */
package common;

import com.evdabex.app.bean.DownloadInfo;

import app.util.ExecutorHolder;
import db.DownloadDao;

/** At Home's start: downloads a previous run left running are stopped now, so they show as paused. */
public final class StartupTask {
    private StartupTask() {
    }

    public static void init() {
        // Kept off the calling thread because it reads and writes the database for every record.
        ExecutorHolder.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadInfo info : DownloadDao.getInstance().findAll()) {
                    // INVALID means the engine holds no task for this url and path, so nothing is
                    // really running; records the engine still runs keep their status.
                    if (info.getStatus() == DownloadInfo.STATUS_DOWNLOADING && queue.DownloadEngine.getInstance().getTaskStatus(info.getDownload_url(), info.getFile_path()) == queue.DownloadEngine.INVALID) {
                        info.setStatus(DownloadInfo.STATUS_PAUSED);
                        DownloadDao.getInstance().save(info);
                    }
                }
            }
        });
    }
}
