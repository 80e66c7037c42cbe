/*
 * Stand-in for the "blocker" module that CBProvider starts: foreign code that can't be had. It
 * holds only the members CBProvider calls; they keep the Application and the contexts handed in.
 * Named in the README.
 */
package com.tallemex.blocker.core;

import android.content.Context;

/** One context entry of the module. */
public final class u2bbu2bcu2bd {
    public final Context context;

    public u2bbu2bcu2bd(Context context) {
        this.context = context;
    }
}
