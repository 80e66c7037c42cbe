/*
 * Receives InstallTask's result on the main thread after its background check.
 */
package installer;

public interface TaskResultCallback {
    /** "no_size", "ok" (already unpacked) or "unzip" (to unpack first). */
    void onResult(String result);
}
