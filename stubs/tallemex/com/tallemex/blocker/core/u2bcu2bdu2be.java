/*
 * Stand-in for the "blocker" module that CBProvider starts: foreign code that can't be had. It
 * holds only the members CBProvider calls; they keep the Application and the contexts handed in.
 * Named in the README.
 */
package com.tallemex.blocker.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The module's worker. */
public final class u2bcu2bdu2be {
    public final Executor ʻ = Executors.newSingleThreadExecutor();
}
