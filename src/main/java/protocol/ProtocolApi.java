/*
 * Sends url_id and type to the protocol endpoint and returns at once with a task whose cancel flag
 * is checked when the reply arrives. A null reply is reported as the error "network"; any other
 * reply is passed on as its JSON text.
 */
package protocol;

import org.json.JSONObject;

import http.HttpClient;

/** Looks up what a link into the app points at ("/api/protocol"): the app or mod to open. */
public final class ProtocolApi {
    private ProtocolApi() {
    }

    /** A lookup in progress; once cancelled its answer is dropped. */
    public static class ProtocolTask {
        /**
         * volatile, so a cancel made on one thread is seen by the thread that delivers the reply.
         */
        volatile boolean cancelled;

        public void cancel(boolean interrupt) {
            cancelled = true;
        }
    }

    public static ProtocolTask fetchJumpInfo(String urlId, String type, final ProtocolCallback callback) {
        final ProtocolTask task = new ProtocolTask();
        HttpClient.api("/api/protocol", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // A cancelled task gets neither onSuccess nor onError.
                if (task.cancelled) {
                    return;
                }
                if (reply == null) {
                    callback.onError("network");
                } else {
                    callback.onSuccess(reply.toString());
                }
            }
        }, "url_id", urlId, "type", type);
        return task;
    }
}
