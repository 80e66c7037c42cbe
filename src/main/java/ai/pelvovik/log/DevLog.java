/*
 * Thin wrappers over android.util.Log with one fixed tag, so all SDK output can be filtered
 * together; the private constructor keeps the class static-only.
 */
package ai.pelvovik.log;

import android.util.Log;

/** The SDK's log, under the tag "PelvoVik". */
public final class DevLog {
    private static final String TAG = "PelvoVik";

    private DevLog() {
    }

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logI(String msg) {
        Log.i(TAG, msg);
    }

    public static void logW(String msg) {
        Log.w(TAG, msg);
    }

    /**
     * Logs the throwable's stack trace along with the message.
     */
    public static void logW(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
