/*
 * Answers at once through the callback by comparing the space left after the download with a fixed
 * reserve.
 */
package spacecheck;

import com.evdabex.app.hmmvp.allfunction.ResultCallback;

/** Whether a download leaves room to install it: at least RESERVE bytes must stay free. */
public final class SpaceChecker {
    static final long RESERVE = 500L * 1024 * 1024;

    private SpaceChecker() {
    }

    /**
     * With 2000 MiB free and a 1600 MiB file, 400 MiB would be left, under the 500 MiB
     * (524,288,000 bytes) reserve, so the result is false.
     */
    public static void checkSpace(long freeSpace, long size, ResultCallback callback) {
        callback.onResult(freeSpace - size >= RESERVE);
    }
}
