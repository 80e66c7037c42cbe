/*
 * A result interface for catalogue pages. Its factory adapts the interface to HttpClient's JSON
 * callback, so repositories pass it straight to a request.
 */
package data;

import com.evdabex.app.bean.EvdaBex;

import org.json.JSONObject;

import java.util.ArrayList;

import http.HttpClient;

/** A page of catalogue items, or why it failed. */
public interface ListCallback {
    /**
     * A raw ArrayList holding whatever EvdaBex.list returns.
     */
    void onSuccess(ArrayList list);

    void onError(String error);

    /** Hands the server's "list" of a reply to the callback. */
    static HttpClient.JsonCallback of(final ListCallback callback) {
        return new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // Null becomes onError("network"); any non-null reply counts as success, even one
                // without a list.
                if (reply == null) {
                    callback.onError("network");
                } else {
                    callback.onSuccess(EvdaBex.list(reply.optJSONArray("list")));
                }
            }
        };
    }
}
