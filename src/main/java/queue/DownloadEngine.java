/*
 * A process-wide singleton keeps tasks in a map keyed by the hash of URL and path. It runs them on
 * a cached thread pool and tracks progress in DownloadTask fields. resumeTask is the entry point.
 * A plain file becomes one task with an open range. A big file has its pieces loaded or created,
 * with one task per unfinished piece, and whichever piece finishes last triggers join. Every end
 * state passes through finish, which saves the record status and posts the outcome to each
 * listener.
 */
package queue;

import android.os.Handler;
import android.os.Looper;

import com.evdabex.app.HMApplication;
import com.evdabex.app.bean.ChildBf;
import com.evdabex.app.bean.DownloadInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import db.DownloadDao;
import http.HttpClient;
import listener.DownloadStatusListener;
import okhttp3.Response;
import task.DownloadTask;

/**
 * The download engine: runs each record's transfer in the background (a big file as its ChildBf
 * pieces, joined at the end), resumes from what is on disk with HTTP ranges, keeps the records
 * up to date, and tells its listeners on the main thread.
 */
public final class DownloadEngine {
    /** Task status values. */
    public static final byte INVALID = 0, PENDING = 1, PROGRESS = 3, ERROR = -1, PAUSED = -2, COMPLETED = -3;
    private static final DownloadEngine INSTANCE = new DownloadEngine();
    /**
     * 512 KiB per piece. For example, a 1,300,000-byte file splits into 0-524287, 524288-1048575
     * and 1048576-1299999.
     */
    private static final long PIECE_SIZE = 512 * 1024;

    /**
     * Nothing here removes a task from the map. A new start replaces an entry only when that entry
     * is not PENDING or PROGRESS.
     */
    private final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the main-thread loops over listeners do not clash with adds and removes
     * from other threads.
     */
    private final List<DownloadStatusListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    private DownloadEngine() {
    }

    public static DownloadEngine getInstance() {
        return INSTANCE;
    }

    public void addListener(DownloadStatusListener listener) {
        // Adding the same listener twice is ignored, so each event reaches it once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadStatusListener listener) {
        listeners.remove(listener);
    }

    public int getTaskId(String url, String path) {
        // The same URL and path always give the same id. Pieces share the URL but differ by path
        // (.partN), so each piece gets its own id.
        return (url + "\n" + path).hashCode();
    }

    public Byte getTaskStatus(String url, String path) {
        DownloadTask task = tasks.get(getTaskId(url, path));
        // INVALID when no task with that id has been started.
        return task == null ? INVALID : task.status;
    }

    public long getDownloadedBytes(int id) {
        DownloadTask task = tasks.get(id);
        return task == null ? 0 : task.soFar;
    }

    public long getTotalBytes(int id) {
        DownloadTask task = tasks.get(id);
        return task == null ? 0 : task.total;
    }

    /** Pauses a running task; it reports PAUSED when it has stopped. */
    public void stopTask(int id) {
        DownloadTask task = tasks.get(id);
        if (task != null) {
            // Only sets the flag. The copy loop checks it between reads, and run then reports
            // PAUSED.
            task.stopped = true;
        }
    }

    public void submit(DownloadInfo info) {
        resumeTask(info);
    }

    /** Starts or resumes a record's download. */
    public void resumeTask(DownloadInfo info) {
        // The record is marked as downloading and saved before any work starts.
        info.setStatus(DownloadInfo.STATUS_DOWNLOADING);
        DownloadDao.getInstance().save(info);
        if (!info.isBigFile()) {
            start(new DownloadTask(info.getDownload_url(), info.getFile_path(), 0, -1), info, null);
            return;
        }
        try {
            // Pieces are read from the database first, so a resume keeps earlier progress; only a
            // record with no stored pieces gets split.
            List<ChildBf> pieces = info.getChildBf(DownloadDao.getInstance().getDb());
            if (pieces.isEmpty()) {
                pieces = split(info);
            }
            for (ChildBf piece : pieces) {
                // Finished pieces are skipped. Each remaining piece runs as its own ranged task,
                // with its stored start and end bytes.
                if (piece.getDownloadStatus() != ChildBf.CHILD_DOWNLOAD_OK) {
                    start(new DownloadTask(piece.getBf_ChildUrl(), piece.getBf_ChildPath(),
                            Long.parseLong(piece.getBf_ChildS()), Long.parseLong(piece.getBf_ChildR())), info, piece);
                }
            }
            // Handles the case where every piece was already done on entry: no piece thread would
            // call join then, so join is queued on the pool.
            if (allDone(info)) {
                pool.execute(() -> join(info, new DownloadTask(info.getDownload_url(), info.getFile_path(), 0, -1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Cuts a big file into pieces of PIECE_SIZE bytes, stored as its ChildBf rows. */
    private List<ChildBf> split(DownloadInfo info) throws Exception {
        // Pieces are numbered from 0, each end byte is inclusive, and the last piece is clipped to
        // the full size. A full size of 0 creates no pieces.
        for (long start = 0, n = 0; start < info.getFullsize(); start += PIECE_SIZE, n++) {
            ChildBf piece = new ChildBf();
            piece.setDownloadinfoId(info.getId());
            piece.setPackageName(info.getPackage_name());
            piece.setBf_ChildUrl(info.getDownload_url());
            piece.setBf_ChildP("" + n);
            piece.setBf_ChildS("" + start);
            piece.setBf_ChildR("" + (Math.min(start + PIECE_SIZE, info.getFullsize()) - 1));
            piece.setBf_ChildPath(info.getFile_path() + ".part" + n);
            piece.setDownloadStatus(ChildBf.CHILD_DOWNLOAD_PENDING);
            DownloadDao.getInstance().save(piece);
        }
        // The pieces are read back from the database, so callers get the stored rows.
        return info.getChildBf(DownloadDao.getInstance().getDb());
    }

    private void start(final DownloadTask task, final DownloadInfo info, final ChildBf piece) {
        DownloadTask running = tasks.get(getTaskId(task.getUrl(), task.getPath()));
        // A task that is already pending or running for the same URL and path is left alone, so
        // repeated resumes never start a second transfer for it.
        if (running != null && (running.status == PENDING || running.status == PROGRESS)) {
            return;
        }
        // Tag 0 links the task back to its record; progress uses it to sum a big file's pieces.
        task.setTag(0, info);
        task.status = PENDING;
        tasks.put(getTaskId(task.getUrl(), task.getPath()), task);
        pool.execute(() -> run(task, info, piece));
    }

    private void run(DownloadTask task, DownloadInfo info, ChildBf piece) {
        File file = new File(task.getPath());
        file.getParentFile().mkdirs();
        // Bytes already on disk set the resume point. For example, piece 524288-1048575 with
        // 100000 bytes on disk requests bytes=624288-1048575.
        long have = file.length();
        // -1 means open-ended (a plain file); otherwise it is the inclusive length of the piece's
        // range.
        long wanted = task.getRangeEnd() < 0 ? -1 : task.getRangeEnd() - task.getRangeStart() + 1;
        try {
            // A piece already complete on disk skips the request and goes straight to being marked
            // done. A plain file always makes a request.
            if (wanted < 0 || have < wanted) {
                String range = "bytes=" + (task.getRangeStart() + have) + "-" + (task.getRangeEnd() < 0 ? "" : task.getRangeEnd());
                try (Response response = HttpClient.getInstance().newRequest(task.getUrl()).header("Range", range).build().execute()) {
                    if (!response.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    // A 206 reply means the server honoured the range, so the data is appended.
                    // Any other success status restarts the file from zero, and the stream
                    // overwrites it.
                    boolean append = response.code() == 206;
                    if (!append) {
                        have = 0;
                    }
                    // The total is the bytes kept on disk plus the length of the response body.
                    task.total = have + response.body().contentLength();
                    task.soFar = have;
                    task.status = PROGRESS;
                    copy(response.body().byteStream(), new FileOutputStream(file, append), task, info);
                }
            }
            // A stop during the copy ends the read loop normally, so this check turns it into
            // PAUSED instead of a success.
            if (task.stopped) {
                finish(task, info, PAUSED, DownloadInfo.STATUS_PAUSED);
                return;
            }
            // From here on, the file's size on disk sets both counters.
            task.soFar = task.total = file.length();
            if (piece == null) {
                info.setDownloadedSize(file.length());
                finish(task, info, COMPLETED, DownloadInfo.STATUS_DONE);
                return;
            }
            // The piece is saved as done before allDone reads the pieces back. That way the last
            // piece to finish sees every piece done and joins.
            piece.setDownloadStatus(ChildBf.CHILD_DOWNLOAD_OK);
            DownloadDao.getInstance().save(piece);
            task.status = COMPLETED;
            if (allDone(info)) {
                join(info, task);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (piece != null) {
                piece.setDownloadStatus(ChildBf.CHILD_DOWNLOAD_FAIL);
                DownloadDao.getInstance().save(piece);
            }
            // An exception after stopTask counts as a pause, not a failure. A failed piece is not
            // CHILD_DOWNLOAD_OK, so the next resume starts it again.
            finish(task, info, task.stopped ? PAUSED : ERROR, task.stopped ? DownloadInfo.STATUS_PAUSED : DownloadInfo.STATUS_FAILED);
        }
    }

    private void copy(InputStream in, OutputStream out, DownloadTask task, DownloadInfo info) throws Exception {
        try (OutputStream o = out) {
            byte[] buffer = new byte[16384];
            // Speed is bytes per millisecond over the last window of at least 200 ms. For example,
            // 400000 bytes in 250 ms gives "1600".
            long last = System.currentTimeMillis(), lastBytes = task.soFar;
            int n;
            while (!task.stopped && (n = in.read(buffer)) != -1) {
                o.write(buffer, 0, n);
                task.soFar += n;
                long now = System.currentTimeMillis();
                // Progress, including its database save, goes out at most every 200 ms rather than
                // once per buffer.
                if (now - last >= 200) {
                    String speed = "" + (task.soFar - lastBytes) / Math.max(1, now - last);
                    last = now;
                    lastBytes = task.soFar;
                    progress(task, info, speed);
                }
            }
        }
    }

    /** The whole record's bytes so far: the task's, or for a big file the sum of its pieces. */
    private void progress(final DownloadTask task, final DownloadInfo info, final String speed) {
        long done = task.soFar;
        // The total is at least 1, so the percentage never divides by zero.
        long total = Math.max(1, task.total);
        if (info.isBigFile()) {
            done = 0;
            // A task counts toward this record if its tag is the same object, or a record with the
            // same non-null onlyone value. Pieces started from another copy of the record
            // therefore still add up.
            for (DownloadTask t : tasks.values()) {
                if (t.getTag(0) == info || (t.getTag(0) instanceof DownloadInfo && info.getOnlyone() != null
                        && info.getOnlyone().equals(((DownloadInfo) t.getTag(0)).getOnlyone()))) {
                    done += t.soFar;
                }
            }
            total = Math.max(1, info.getFullsize());
            HMApplication.getInstance().bigFileSizes.put(info.getPackage_name(), done);
        }
        info.setDownloadedSize(done);
        DownloadDao.getInstance().save(info);
        final int bytes = (int) done;
        // Integer division: for example, 786432 of 1300000 bytes gives 60.
        final int percent = (int) (done * 100 / total);
        main.post(() -> {
            for (DownloadStatusListener l : listeners) {
                l.onStatusChanged(speed, task.status, task);
                l.onProgress(bytes, percent, info);
            }
        });
    }

    private boolean allDone(DownloadInfo info) throws Exception {
        // Pieces are read fresh from the database on every call, so saves from other threads are
        // seen. A record with no pieces counts as done.
        for (ChildBf piece : info.getChildBf(DownloadDao.getInstance().getDb())) {
            if (piece.getDownloadStatus() != ChildBf.CHILD_DOWNLOAD_OK) {
                return false;
            }
        }
        return true;
    }

    /** Joins a big file's pieces into its file, then removes them. */
    private synchronized void join(final DownloadInfo info, final DownloadTask task) {
        try {
            List<ChildBf> pieces = info.getChildBf(DownloadDao.getInstance().getDb());
            if (pieces.isEmpty()) {
                // another piece's thread has joined them already
                return;
            }
            // Pieces are written in list order, which must match their byte order. The target file
            // is rewritten from its start.
            try (OutputStream out = new FileOutputStream(info.getFile_path())) {
                for (int i = 0; i < pieces.size(); i++) {
                    File part = new File(pieces.get(i).getBf_ChildPath());
                    try (InputStream in = new FileInputStream(part)) {
                        in.transferTo(out);
                    }
                    part.delete();
                    // Each piece file is deleted right after it is copied. The percent steps by
                    // piece: 3 pieces give 33, 66 and 100.
                    final int percent = (i + 1) * 100 / pieces.size();
                    main.post(() -> {
                        for (DownloadStatusListener l : listeners) {
                            l.onBigFileProcess(task, percent);
                        }
                    });
                }
            }
            // The piece rows are deleted only after every piece has been copied. A later join then
            // sees an empty list and stops.
            DownloadDao.getInstance().getDb().delete(ChildBf.class, org.xutils.db.sqlite.WhereBuilder.b("downloadinfoId", "=", info.getId()));
            info.setDownloadedSize(new File(info.getFile_path()).length());
            finish(task, info, COMPLETED, DownloadInfo.STATUS_DONE);
        } catch (Exception e) {
            e.printStackTrace();
            // A join failure marks the record as failed and reaches listeners through onError.
            finish(task, info, ERROR, DownloadInfo.STATUS_FAILED);
        }
    }

    /**
     * Every outcome other than COMPLETED, PAUSED included, reaches listeners as onError, and the
     * speed reported is "0".
     */
    private void finish(final DownloadTask task, final DownloadInfo info, final byte status, int recordStatus) {
        task.status = status;
        info.setStatus(recordStatus);
        DownloadDao.getInstance().save(info);
        main.post(() -> {
            for (DownloadStatusListener l : listeners) {
                l.onStatusChanged("0", status, task);
                if (status == COMPLETED) {
                    l.onCompleted(info);
                } else {
                    l.onError(task);
                }
            }
        });
    }
}
