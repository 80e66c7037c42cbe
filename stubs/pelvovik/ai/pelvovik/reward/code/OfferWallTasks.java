/*
 * Stand-in for the offer wall's task tracker (ad network side, not rebuilt): it has no tasks to
 * check. Named in the README.
 */
package ai.pelvovik.reward.code;

import android.content.Context;

import ai.pelvovik.log.DevLog;

/**
 * check only logs that there are no tasks; it reads and keeps nothing.
 */
public final class OfferWallTasks {
    public static final OfferWallTasks INSTANCE = new OfferWallTasks();

    public void check(Context context) {
        DevLog.logD("offer wall: no tasks to check");
    }
}
