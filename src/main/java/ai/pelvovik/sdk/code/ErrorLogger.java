/*
 * Logs a caught error at warning level with its stack trace, prefixed by text from the caller.
 */
package ai.pelvovik.sdk.code;

import ai.pelvovik.log.DevLog;

/** Logs a caught error after the caller's context text. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void logError(Throwable error, StringBuilder context) {
        // append changes the caller's builder in place, adding the error's toString after the
        // context text.
        DevLog.logW(context.append(error).toString(), error);
    }
}
