/*
 * Sends the download's position, scene, link, package, version, level and path as string
 * parameters, then maps the reply's code onto one HeadRequestCallback outcome.
 */
package request;

import android.app.Activity;

import org.json.JSONObject;

import http.HttpClient;
import model.HeadResult;

/**
 * Before a download starts, asks the server to check its link ("/api/head"): code 0 no check,
 * 1 the checked link, 2 refused. Other answers count as a failed check.
 */
public class HeadRequester {
    public void request(String position, String scene, Activity activity, final String url, String packageName, String versionName,
                        String versionCode, String level, String path, final HeadRequestCallback callback) {
        HttpClient.api("/api/head", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // A null reply, or one without a code, gives -1, which falls through to the
                // failure branch.
                int code = reply == null ? -1 : reply.optInt("code", -1);
                JSONObject result = reply == null ? null : reply.optJSONObject("result");
                if (code == 0) {
                    callback.onSkip();
                } else if (code == 1 && result != null) {
                    callback.onSuccess(new HeadResult(result));
                } else if (code == 2 && result != null) {
                    callback.onVerifyFailed(new HeadResult(result));
                } else {
                    // A failure always makes both calls, onRequestFailed first and then onError
                    // with the link that was checked.
                    callback.onRequestFailed();
                    callback.onError(url);
                }
            }
        }, "position", position, "scene", scene, "url", url, "package", packageName, "version_name", versionName,
                "version_code", versionCode, "level", level, "path", path);
    }
}
