/*
 * Called with the placement id when a full-screen ad closes.
 */
package ai.pelvovik.fullscreen;

public interface FullScreenAdCallback {
    void onAdClose(String placementId);
}
