/*
 * Reads the stored server_feedback_email preference, falling back to a feedback address at the
 * app's domain when none is stored; the callback runs before loadFeedbackEmail returns.
 */
package feedback;

import app.util.AppConfig;

/** Where feedback mail goes: the server's "feedback_email" setting from the start data. */
public final class FeedbackHelper {
    private FeedbackHelper() {
    }

    public static void loadFeedbackEmail(FeedbackCallback callback) {
        callback.onResult(AppConfig.prefs().getString("server_feedback_email", "feedback@" + AppConfig.getDomain()));
    }
}
