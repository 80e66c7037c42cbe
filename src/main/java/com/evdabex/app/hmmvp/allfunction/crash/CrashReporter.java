/*
 * A singleton whose init runs at start: it sends a trace saved by an earlier crash to the log,
 * then installs a default handler that saves the next trace and hands the crash on to the handler
 * installed before it.
 */
package com.evdabex.app.hmmvp.allfunction.crash;

import android.content.Context;
import android.util.Log;

import app.util.AppConfig;
import r5.AppLogHelper;

/**
 * Keeps the stack trace of a crash, and sends it to the server's log on the next start; the crash
 * itself then goes on as before.
 */
public final class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();
    private static final String LAST_CRASH = "last_crash";

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        String crash = AppConfig.prefs().getString(LAST_CRASH, null);
        if (crash != null) {
            // Removed before sending, so a saved trace is sent at most once even if sending fails.
            AppConfig.prefs().edit().remove(LAST_CRASH).apply();
            AppLogHelper.send("crash", crash);
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                // commit writes synchronously, unlike apply, so the trace is stored before the
                // process goes down.
                AppConfig.prefs().edit().putString(LAST_CRASH, Log.getStackTraceString(error)).commit();
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
