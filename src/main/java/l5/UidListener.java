/*
 * Receives the id from UidManager.requestUid, synchronously on the caller's thread.
 */
package l5;

public interface UidListener {
    void onUid(String uid);
}
