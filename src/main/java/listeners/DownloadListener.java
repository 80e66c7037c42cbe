/*
 * One caller's view of the auto-fix: progress as a double, then either a HeadResult or a failure.
 */
package listeners;

import model.HeadResult;

/** The auto-fix result for a caller that started it with its own listener. */
public interface DownloadListener {
    void onSuccess(HeadResult result);

    void onFailed();

    void onProgress(double progress);
}
