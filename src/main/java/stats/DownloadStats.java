/*
 * Posts one download event to "/api/stats" with every value turned into a string, first as "1" or
 * "0" and numbers in decimal, and ignores the reply.
 */
package stats;

import org.json.JSONObject;

import http.HttpClient;

/** A download's start as the statistics count it: what, from which page, of which package. */
public final class DownloadStats {
    /**
     * Values for report's action, page and type arguments; the action is sent under the name
     * "event".
     */
    public static final String ACTION_DOWNLOAD = "download", PAGE_UPDATE = "update", TYPE_APK = "apk";

    private DownloadStats() {
    }

    public static void report(boolean first, String tag, String action, String page, String position, String url, String type, int status,
                              String packageName, String urlId, String server, String message, int mode, long size, long time) {
        HttpClient.api("/api/stats", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
            }
        }, "event", action, "first", first ? "1" : "0", "tag", tag, "page", page, "position", position, "url", url, "type", type,
                "status", "" + status, "package", packageName, "url_id", urlId, "server", server, "message", message, "mode", "" + mode,
                "size", "" + size, "time", "" + time);
    }
}
