/*
 * Answers install-time questions without changing any files. check tests a download's file
 * synchronously. loadInstalled scans the stored records on the shared executor and reports on the
 * main thread. InstallTask checks free space and an unpack marker on an AsyncTask.
 */
package installer;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.StatFs;

import com.evdabex.app.bean.DownloadInfo;

import java.io.File;

import archive.PathEncoder;

/**
 * Checks before an install: that a finished download's file is still there, and that a bundle
 * can be unpacked where it lies.
 */
public final class ApkInstallChecker {
    private ApkInstallChecker() {
    }

    /** 1 when the finished file is on the device, -1 when it is gone. */
    public static int check(Activity activity, DownloadInfo info) {
        File file = new File(info.getFile_path());
        // A zero-length file counts as gone, and so does a directory at that path.
        return file.isFile() && file.length() > 0 ? 1 : -1;
    }

    /** The finished downloads whose app is installed (with onlyFinished false, every record's). */
    public static void loadInstalled(final boolean onlyFinished, final InstalledListCallback callback) {
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        app.util.ExecutorHolder.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                final java.util.ArrayList<DownloadInfo> installed = new java.util.ArrayList<>();
                try {
                    for (DownloadInfo info : db.DownloadDao.getInstance().findAll()) {
                        // With onlyFinished true, a record must be STATUS_DONE and its package
                        // must be installed; with false, only the installed check applies.
                        if ((!onlyFinished || info.getStatus() == DownloadInfo.STATUS_DONE) && app.util.AppUtils.isAppInstalled(info.getPackage_name())) {
                            installed.add(info);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading records or checking packages drops the partial
                    // list and reports onError instead.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError();
                        }
                    });
                    return;
                }
                // Both outcomes are posted to the main thread, so callbacks may touch views.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(installed);
                    }
                });
            }
        });
    }

    /**
     * For a bundle's unpack folder: "no_size" when its volume has less free space than
     * minFreeBytes, "ok" when the bundle is already unpacked there, else "unzip".
     */
    public static class InstallTask extends AsyncTask<Void, Void, String> {
        private final String folder;
        private final long minFreeBytes;
        private final TaskResultCallback callback;

        public InstallTask(String folder, long minFreeBytes, TaskResultCallback callback) {
            this.folder = folder;
            this.minFreeBytes = minFreeBytes;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... voids) {
            File dir = new File(folder);
            // A folder not yet created is measured on its parent's volume: if .../dl/game does not
            // exist, StatFs reads .../dl.
            File volume = dir.exists() ? dir : dir.getParentFile();
            // The space check comes first, so even an already unpacked bundle returns no_size when
            // the volume is low.
            if (new StatFs(volume.getPath()).getAvailableBytes() < minFreeBytes) {
                return "no_size";
            }
            // The marker file named PathEncoder.UNZIPPED_MARK inside the folder is what marks an
            // unpack as finished.
            return new File(dir, PathEncoder.UNZIPPED_MARK).exists() ? "ok" : "unzip";
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread.
            callback.onResult(result);
        }
    }
}
