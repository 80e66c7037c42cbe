/*
 * A named method that the ad pages' JavaScript can call.
 */
package ai.pelvovik.web;

import org.json.JSONObject;

/** A method the ad pages' JavaScript may call: the calling controller, its parameters, its callback id. */
public interface JsMethodHandler {
    /**
     * The callback id is what WebMessenger.success or failed needs to answer the page.
     */
    void handle(String controller, JSONObject params, String callback);
}
