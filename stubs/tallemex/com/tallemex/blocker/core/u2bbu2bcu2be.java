/*
 * Stand-in for the "blocker" module that CBProvider starts: foreign code that can't be had. It
 * holds only the members CBProvider calls; they keep the Application and the contexts handed in.
 * Named in the README.
 */
package com.tallemex.blocker.core;

public final class u2bbu2bcu2be {
    public static final u2bdu2be ʻ = new u2bdu2be();
}
