/*
 * Stand-in for the "blocker" module that CBProvider starts: foreign code that can't be had. It
 * holds only the members CBProvider calls; they keep the Application and the contexts handed in.
 * Named in the README.
 */
package com.tallemex.blocker.core;

import android.content.Context;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/** The module's entries, and the context it was started with. */
public final class u2bdu2be {
    public final Collection<u2bbu2bcu2bd> ʼ = new CopyOnWriteArrayList<>();
    public Context started;

    public void ʻ(Context context) {
        started = context;
    }
}
