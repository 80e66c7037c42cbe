/*
 * Callback carrying one boolean answer on whether an install may proceed.
 */
package com.evdabex.app.hmmvp.allfunction;

public interface ResultCallback {
    void onResult(boolean canInstall);
}
