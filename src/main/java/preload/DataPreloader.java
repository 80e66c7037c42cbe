/*
 * Runs the settings sync for the current language on the shared executor and, on success, copies
 * the server's preload id string into the long pref that getPreloadId reads. preload reports
 * progress 10 before the sync and 30 after it, then the outcome and the elapsed milliseconds. All
 * three are posted to the main looper, so the callback runs on the UI thread. preloadSilently does
 * the same work with no callback.
 */
package preload;

import android.os.Handler;
import android.os.Looper;

import app.util.AppConfig;
import app.util.ExecutorHolder;

/**
 * The launch-time preload of the server's start data: the settings for the chosen language, and
 * the preload's id.
 */
public final class DataPreloader {
    /** Progress runs from 0 to 30 (the launch screen shows it as a percentage). */
    public interface PreloadCallback {
        void onPreloadFinished(boolean success, long elapsedTime);

        void onPreloadProgress(int currentProgress);
    }

    private DataPreloader() {
    }

    /** The id the server gave the last preload, 0 before the first one. */
    public static long getPreloadId() {
        return AppConfig.prefs().getLong("preload_id", 0);
    }

    public static void preload(boolean force, final PreloadCallback callback) {
        // The clock starts on the caller's thread, so the elapsed time includes any wait for a
        // free executor thread.
        final long start = System.currentTimeMillis();
        final Handler main = new Handler(Looper.getMainLooper());
        ExecutorHolder.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                post(main, callback, 10);
                final boolean success = load();
                post(main, callback, 30);
                // Posted after the progress-30 post on the same handler, so the main thread always
                // sees the finish call last.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreloadFinished(success, System.currentTimeMillis() - start);
                    }
                });
            }
        });
    }

    public static void preloadSilently(boolean force) {
        ExecutorHolder.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    private static void post(Handler main, final PreloadCallback callback, final int progress) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onPreloadProgress(progress);
            }
        });
    }

    /** Syncs the settings; the server's "preload_id" among them is kept as the preload's id. */
    private static boolean load() {
        boolean success = AppConfig.syncConfig(AppConfig.getLanguage());
        String id = AppConfig.prefs().getString("server_preload_id", null);
        // The id is stored only when the sync succeeded and the server string exists; otherwise
        // the earlier preload_id stays as it was.
        if (success && id != null) {
            AppConfig.prefs().edit().putLong("preload_id", Long.parseLong(id)).apply();
        }
        return success;
    }
}
