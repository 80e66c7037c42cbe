/*
 * Stand-in for the "blocker" module that CBProvider starts: foreign code that can't be had. It
 * holds only the members CBProvider calls; they keep the Application and the contexts handed in.
 * Named in the README.
 */
package com.tallemex.blocker.core;

import android.app.Application;

/** The process's Application. */
public final class u2bbu2be {
    public static Application ʻ() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
