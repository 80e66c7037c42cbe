/*
 * Tells the server which mod file to prepare by sending its path, package name and version in one
 * API call. The reply callback is empty, so callers never learn whether the request worked.
 */
package apkcache;

import org.json.JSONObject;

import http.HttpClient;

/** Asks the server to prepare a mod's file when its page opens, so that its download can start at once. */
public final class ApkCacheHelper {
    private ApkCacheHelper() {
    }

    public static void cacheApk(String path, String packageName, String version) {
        HttpClient.api("/api/download/cache", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
            }
        }, "path", path, "package", packageName, "version", version);
    }
}
