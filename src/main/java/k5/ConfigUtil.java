/*
 * Keeps a launch counter in the app preferences, starting at 0 on a fresh install. countLaunch
 * adds one to the stored value, and apply writes it in the background.
 */
package k5;

import app.util.AppConfig;

/** How many times the app has been started. */
public final class ConfigUtil {
    private static final String LAUNCH_COUNT = "launch_count";

    private ConfigUtil() {
    }

    public static int getLaunchCount() {
        return AppConfig.prefs().getInt(LAUNCH_COUNT, 0);
    }

    /** Counted once per process start. */
    public static void countLaunch() {
        AppConfig.prefs().edit().putInt(LAUNCH_COUNT, getLaunchCount() + 1).apply();
    }
}
