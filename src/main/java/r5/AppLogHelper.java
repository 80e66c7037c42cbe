/*
 * Posts one kind-and-text entry to "/api/log" and ignores the reply, so a failure is neither
 * retried nor reported; upload builds the app entry from the version name, language and channel,
 * joined by single spaces.
 */
package r5;

import com.evdabex.app.HMApplication;

import org.json.JSONObject;

import app.util.AppConfig;
import app.util.AppUtils;
import http.HttpClient;

/** Sends the app's version, language and channel to the server's log. */
public final class AppLogHelper {
    private AppLogHelper() {
    }

    public static void upload() {
        send("app", AppUtils.getVersionName(HMApplication.getContext()) + " " + AppConfig.getLanguage() + " " + AppUtils.getChannel());
    }

    /** One entry of the server's log. */
    public static void send(String kind, String text) {
        HttpClient.api("/api/log", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
            }
        }, "kind", kind, "text", text);
    }
}
