/*
 * Holds the flag in a volatile static, so a write from the checking thread is seen by other
 * threads.
 */
package common;

/** Whether the start-time check found a newer version. */
public final class UpdateFlag {
    private static volatile boolean hasUpdate;

    private UpdateFlag() {
    }

    public static void setHasUpdate(boolean update) {
        hasUpdate = update;
    }
}
