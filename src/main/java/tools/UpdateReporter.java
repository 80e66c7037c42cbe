/*
 * Posts one self-update event to "/api/stats" with the version code, size and reason as decimal
 * strings, and ignores the reply.
 */
package tools;

import org.json.JSONObject;

import http.HttpClient;

/** The self-update's steps, sent to the server's statistics. */
public final class UpdateReporter {
    /**
     * Values for report's event argument: the dialog shown, the download started, the download
     * finished and the install.
     */
    public static final String UPDATE_DIALOG_SHOW = "update_dialog_show", UPDATE_DOWNLOAD = "update_download",
            UPDATE_DOWNLOADED = "update_downloaded", UPDATE_INSTALL = "update_install";

    private UpdateReporter() {
    }

    public static void report(String event, String position, String url, int versionCode, long size, int reason, String message) {
        HttpClient.api("/api/stats", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
            }
        }, "event", event, "position", position, "url", url, "version_code", "" + versionCode, "size", "" + size, "reason", "" + reason, "message", message);
    }
}
