/*
 * Stand-in for the "blocker" module that CBProvider starts: foreign code that can't be had. It
 * holds only the members CBProvider calls; they keep the Application and the contexts handed in.
 * Named in the README.
 */
package com.tallemex.blocker.core;

import android.app.Application;

/** Keeps the Application it is handed. */
public final class u2bf {
    public static final u2bf ʻ = new u2bf();
    public Application application;

    public void ʻ(Application application) {
        this.application = application;
    }
}
