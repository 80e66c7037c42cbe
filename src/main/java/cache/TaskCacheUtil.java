/*
 * Keeps a process-wide, in-memory set of paused package names, which is lost when the process
 * ends. It also checks whether a download's stored record failed; isBroken asks DownloadDao on
 * every call, so its answer follows the database.
 */
package cache;

import com.evdabex.app.bean.DownloadInfo;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import db.DownloadDao;

/** Download state the pages share: big files the user paused, and records whose last run failed. */
public final class TaskCacheUtil {
    /**
     * A concurrent set so it can be changed from several threads. Adding a name twice or removing
     * one that is absent changes nothing.
     */
    private static final Set<String> PAUSED = ConcurrentHashMap.newKeySet();

    private TaskCacheUtil() {
    }

    /** Whether the stored record of this download failed. */
    public static boolean isBroken(String onlyone) {
        DownloadInfo info = DownloadDao.getInstance().findByOnlyone(onlyone);
        // A download with no stored record counts as not broken.
        return info != null && info.getStatus() == DownloadInfo.STATUS_FAILED;
    }

    public static void addPaused(String packageName) {
        PAUSED.add(packageName);
    }

    public static void removePaused(String packageName) {
        PAUSED.remove(packageName);
    }

    /** Forgets the paused marks (a new start of the home screen). */
    public static void clear() {
        PAUSED.clear();
    }
}
