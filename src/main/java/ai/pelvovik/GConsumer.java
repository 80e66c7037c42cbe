/*
 * A host function run with the calling web view and the JSON parameters of a JS call.
 */
package ai.pelvovik;

import ai.pelvovik.web.BaseWebView;

import org.json.JSONObject;

/** The host's body of a JS method registered through GContext. */
public interface GConsumer {
    void apply(BaseWebView webView, JSONObject params);
}
