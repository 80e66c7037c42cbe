package preload;

import app.util.AppConfig;

/**
 * The launch-time preload of the server's start data.
 */
public final class DataPreloader {
    private DataPreloader() {
    }

    /** The id the server gave the last preload, 0 before the first one. */
    public static long getPreloadId() {
        return AppConfig.prefs().getLong("preload_id", 0);
    }
}
