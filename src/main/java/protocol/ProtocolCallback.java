/*
 * For each lookup that is not cancelled, exactly one of these two methods is called.
 */
package protocol;

/** The server's answer to a link lookup, as its JSON text, or why it failed. */
public interface ProtocolCallback {
    void onSuccess(String body);

    void onError(String msg);
}
