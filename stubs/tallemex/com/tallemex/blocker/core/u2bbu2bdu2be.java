/*
 * Stand-in for the "blocker" module that CBProvider starts: foreign code that can't be had. It
 * holds only the members CBProvider calls; they keep the Application and the contexts handed in.
 * Named in the README.
 */
package com.tallemex.blocker.core;

public final class u2bbu2bdu2be {
    public static final u2bcu2bdu2be ʻ = new u2bcu2bdu2be();
}
