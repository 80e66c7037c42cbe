/*
 * Calls /api/user_will once and maps the reply. A failed call reports "network" through onError,
 * while a reply without an "app" object still counts as loaded.
 */
package userwill;

import com.evdabex.app.bean.EvdaBex;

import org.json.JSONObject;

import http.HttpClient;

/** Asks the server which app to offer a user on the day the app was installed. */
public final class UserWillLoader {
    private UserWillLoader() {
    }

    public static void load(final UserWillCallback callback) {
        HttpClient.api("/api/user_will", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                if (reply == null) {
                    callback.onError("network");
                } else {
                    JSONObject app = reply.optJSONObject("app");
                    // A null app here means none was offered; it is not an error.
                    callback.onLoaded(app == null ? null : new EvdaBex(app));
                }
            }
        });
    }
}
