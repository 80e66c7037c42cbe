/*
 * Posts the package and the current user to the server, then builds an EvdaBex from the reply's
 * app object and collects the screenshot strings; results come on the main thread through
 * HttpClient.api.
 */
package loader;

import com.evdabex.app.bean.EvdaBex;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import http.HttpClient;
import userapi.UserInfoApi;

/** Loads an app's or a mod's page data ("/api/app/detail"). */
public final class AppDetailLoader {
    private AppDetailLoader() {
    }

    public static void loadDetail(String packageName, final AppDetailCallback callback) {
        HttpClient.api("/api/app/detail", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                JSONObject app = reply == null ? null : reply.optJSONObject("app");
                if (app == null) {
                    // The reason is "network" when the call failed and "not found" when a reply
                    // has no app object.
                    callback.onFailure(reply == null ? "network" : "not found");
                    return;
                }
                ArrayList<String> shots = new ArrayList<>();
                JSONArray array = reply.optJSONArray("screenshots");
                // A missing screenshots array gives an empty list, not a failure.
                for (int i = 0; array != null && i < array.length(); i++) {
                    shots.add(array.optString(i));
                }
                callback.onSuccess(new EvdaBex(app), shots);
            }
        }, "package", packageName, "user", UserInfoApi.currentUser());
    }
}
