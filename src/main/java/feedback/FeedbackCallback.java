/*
 * Receives the address once; FeedbackHelper calls it synchronously on the caller's thread.
 */
package feedback;

/** The address feedback goes to. */
public interface FeedbackCallback {
    void onResult(String email);
}
