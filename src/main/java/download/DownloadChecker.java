/*
 * handleRestart takes over an engine ERROR status and, once per record, hands the download to
 * DownloadManager's full restart. check moves a record's pieces to a new server url. The fixState
 * flag on DownloadInfo limits the auto-fix to one attempt.
 */
package download;

import com.evdabex.app.bean.ChildBf;
import com.evdabex.app.bean.DownloadInfo;
import com.evdabex.app.hmmvp.allfunction.ResultCallback;

import java.io.File;

import db.DownloadDao;
import queue.DownloadEngine;

/**
 * Where a failing download meets the auto-fix (DownloadManager): a failed transfer starts the
 * fix once per record, and a big file takes the server the fix chose.
 */
public final class DownloadChecker {
    private DownloadChecker() {
    }

    /**
     * A failed transfer of a record not yet repaired starts the auto-fix, which reports to the
     * DownloadManager's observers. True when it took the status change over.
     */
    public static boolean handleRestart(DownloadInfo info, Byte status, String speed, String url) {
        // The null check comes first because the Byte is unboxed in the comparison. A non-error
        // status, a record already fixed or a busy manager returns false, leaving the status to
        // the caller.
        if (status == null || status != DownloadEngine.ERROR || info.isFixState() || DownloadManager.getInstance().busy) {
            return false;
        }
        // Set before the fix starts, so a later ERROR for this record is not taken over again.
        info.setFixState(true);
        DownloadManager.getInstance().startDownloadFull(info.getType(), "", 0, info, true, info.getOnlyone(), url,
                info.getPackage_name(), "", "", "", info.getDownload_url(), null);
        return true;
    }

    /** Gives a big file's pieces the new server and starts them again. */
    public static void check(boolean notOriginal, DownloadInfo info, String key, String serverKey, String url, String headstamp,
                             String headpath, String verify, ResultCallback callback) {
        try {
            DownloadEngine engine = DownloadEngine.getInstance();
            // Each piece's engine task is stopped before its file is deleted, so the engine is no
            // longer writing to the file.
            for (ChildBf piece : info.getChildBf(DownloadDao.getInstance().getDb())) {
                engine.stopTask(engine.getTaskId(piece.getBf_ChildUrl(), piece.getBf_ChildPath()));
                new File(piece.getBf_ChildPath()).delete();
            }
            // The piece rows are removed too, so the resubmitted record starts without old pieces.
            DownloadDao.getInstance().getDb().delete(ChildBf.class, org.xutils.db.sqlite.WhereBuilder.b("downloadinfoId", "=", info.getId()));
            info.setDownload_url(url);
            info.setHeadstamp(headstamp);
            info.setHeadpath(headpath);
            info.setVerify(verify);
            // Resubmitted only after the new url, headstamp, headpath and verify are set on the
            // record.
            engine.submit(info);
            callback.onResult(true);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from the database or the engine, reports false; pieces already stopped
            // and deleted stay that way.
            callback.onResult(false);
        }
    }
}
