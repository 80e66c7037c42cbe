/*
 * Unlike DownloadListener, each call names its record by source, and progress and failure also
 * carry a mode.
 */
package listeners;

import model.HeadResult;

/** The auto-fix's observers: its progress (0..1) and result, for the record named by source. */
public interface FixTaskListener {
    void onProgress(int mode, String source, double progress);

    void onSuccess(String source, HeadResult result);

    void onFailed(int mode, String source);
}
