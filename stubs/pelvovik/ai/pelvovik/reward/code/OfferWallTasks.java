/*
 * Stand-in for the offer wall's task tracker (ad network side, not rebuilt): it has no tasks to
 * check. Named in the README.
 */
package ai.pelvovik.reward.code;

import android.content.Context;

import ai.pelvovik.log.DevLog;

public final class c {
    public static final c a = new c();

    public void a(Context context) {
        DevLog.logD("offer wall: no tasks to check");
    }
}
