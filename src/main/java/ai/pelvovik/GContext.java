/*
 * Bridges a JS call to a GConsumer: handle records the controller and callback IDs, then hands
 * that controller's web view and params to the consumer, and setSuccess or setFailed later answer
 * that same call through ApiMngr. Each handle overwrites the stored IDs, so replies go to the
 * latest call.
 */
package ai.pelvovik;

import ai.pelvovik.web.BaseWebView;
import ai.pelvovik.web.JsMethodHandler;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
public class GContext implements JsMethodHandler {
    private String mControllerId;
    private String mCallbackId;
    private GConsumer mConsumer;

    public void setConsumer(GConsumer consumer) {
        mConsumer = consumer;
    }

    @Override
    public void handle(String controller, JSONObject paramData, String callback) {
        mControllerId = controller;
        mCallbackId = callback;
        if (mConsumer != null) {
            BaseWebView webView = ApiMngr.INSTANCE.getWebView(controller);
            mConsumer.apply(webView, paramData);
        }
    }

    public void setSuccess(Object data) {
        // 调用Js callback
        ApiMngr.INSTANCE.invokeSuccess(mControllerId, mCallbackId, data);
    }

    public void setFailed() {
        // 调用Js onFailed方法
        ApiMngr.INSTANCE.invokeFailed(mControllerId, mCallbackId);
    }
}
