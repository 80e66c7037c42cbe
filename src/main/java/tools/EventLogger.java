/*
 * Turns every event into one log line: plain events go out at info level through logEvent and
 * errors at warning level through logError, while the other methods only build the message text.
 */
package tools;

import android.util.Log;

/**
 * The app's analytics events. No analytics service is linked into this build, so each event goes
 * to the log under the tag "EventLogger".
 */
public final class EventLogger {
    private static final String TAG = "EventLogger";

    private EventLogger() {
    }

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    /**
     * Action, click and thanks-action names are logged unchanged, so the log cannot tell them
     * apart from plain events.
     */
    public static void logAction(String action) {
        logEvent(action);
    }

    public static void logClick(String target) {
        logEvent(target);
    }

    public static void logEventWithParam(String event, String name, String value) {
        // For example, ("open", "id", "5") logs "open id=5".
        logEvent(event + " " + name + "=" + value);
    }

    public static void logEventWithParams(String event, String name1, String value1, String name2, String value2) {
        logEvent(event + " " + name1 + "=" + value1 + " " + name2 + "=" + value2);
    }

    /**
     * A version code of 42 logs "apk_version 42".
     */
    public static void logApkVersion(int versionCode) {
        logEvent("apk_version " + versionCode);
    }

    public static void logError(String error) {
        Log.w(TAG, error);
    }

    public static void logReviewSent(String from) {
        logEvent("review_sent_" + from);
    }

    public static void logThanksAction(String action) {
        logEvent(action);
    }

    public static void logReviewResult(String result) {
        logEvent("review_result_" + result);
    }

    /**
     * Install failures are logged at warning level, as "install_failure_<package>: <message>".
     */
    public static void logInstallFailure(String packageName, String message) {
        logError("install_failure_" + packageName + ": " + message);
    }

    public static void logPackage(String packageName) {
        logEvent("install_package_" + packageName);
    }

    public static void logInstalled(String packageName) {
        logEvent("installed_" + packageName);
    }
}
