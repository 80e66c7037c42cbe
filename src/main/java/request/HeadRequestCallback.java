/*
 * Receives one outcome of a HeadRequester check; a failed check brings two calls, onRequestFailed
 * and then onError.
 */
package request;

import model.HeadResult;

/** How a download's HEAD check ended. */
public interface HeadRequestCallback {
    /** The server has no check for this file: start as it is. */
    void onSkip();

    /** The checked link, stamp, path and verify to download with. */
    void onSuccess(HeadResult result);

    /** The server refused the file's check. */
    void onVerifyFailed(HeadResult result);

    /** The check could not be made (reported; onError follows). */
    void onRequestFailed();

    /**
     * Gets the link whose check failed.
     */
    void onError(String url);
}
