/*
 * Delivered by ReviewSubmitter once the server has replied, on the main thread.
 */
package h4;

public interface ReviewCallback {
    /** 1 sent, 3 already reviewed, anything else failed. */
    void onResult(int result);
}
