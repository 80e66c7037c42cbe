/*
 * Builds JavaScript snippets aimed at the page's sdk object and evaluates them in a controller's
 * web view. Events go out through sendToController. Answers to JS calls go out through success and
 * failed, which look the controller up by id in ControllerRegistry. A missing controller or web
 * view drops the message silently.
 */
package ai.pelvovik.code

import ai.pelvovik.web.BaseWebView
import org.json.JSONObject

/** Sends messages and JS-call results to the ad pages' JavaScript (window.sdk). */
object WebMessenger {
    val instance: WebMessenger
        get() = this

    /** An event for the page of a controller, as sdk.onMessage({type}). */
    @JvmStatic
    fun sendToController(controller: AdController, action: String) {
        val view = controller.webView ?: return
        // quote escapes the action into a valid JS string literal.
        send(view, "sdk.onMessage({ type: " + JSONObject.quote(action) + "})")
    }

    /** Answers a JS call of the controller's page: sdk.callback(callbackId, true, data). */
    @JvmStatic
    fun success(controllerId: String?, callbackId: String?, data: Any?) {
        val view = ControllerRegistry.get(controllerId)?.webView ?: return
        // wrap turns maps, collections and primitives into JSON, and a null data becomes
        // JSONObject.NULL, which prints as null.
        send(view, "sdk.callback(" + JSONObject.quote(callbackId ?: "") + ", true, " + JSONObject.wrap(data) + ")")
    }

    @JvmStatic
    fun failed(controllerId: String?, callbackId: String?) {
        val view = ControllerRegistry.get(controllerId)?.webView ?: return
        send(view, "sdk.callback(" + JSONObject.quote(callbackId ?: "") + ", false, null)")
    }

    fun send(view: BaseWebView, js: String) {
        // Posted to the view's thread because evaluateJavascript must run on the UI thread;
        // callers may send from any thread.
        view.post { view.evaluateJavascript(js, null) }
    }
}
