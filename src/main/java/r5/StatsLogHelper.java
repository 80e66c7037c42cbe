/*
 * Posts one "stats" entry whose text is "launches " followed by the launch count.
 */
package r5;

import k5.ConfigUtil;

/** Sends the usage counts to the server's log. */
public final class StatsLogHelper {
    private StatsLogHelper() {
    }

    public static void upload() {
        AppLogHelper.send("stats", "launches " + ConfigUtil.getLaunchCount());
    }
}
