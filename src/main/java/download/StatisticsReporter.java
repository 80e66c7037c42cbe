/*
 * Holds the event names and one method that posts a statistics event with all its fields to the
 * server, ignoring the reply.
 */
package download;

import http.HttpClient;
import org.json.JSONObject;

/**
 * Download statistics: each step of a download, a HEAD check or an auto-fix is posted to the
 * server's /api/stats.
 */
public final class StatisticsReporter {
    /**
     * Values sent as the event parameter. The EVENT_ names cover server lists, speed tests and
     * fixes; the HEAD_ names cover a HEAD check's start and outcome.
     */
    public static final String EVENT_SERVER_LIST = "server_list", EVENT_SPEED_TEST = "speed_test",
            EVENT_SPEED_TEST_DONE = "speed_test_done", EVENT_SPEED_TEST_FAILED = "speed_test_failed",
            EVENT_SERVER_REPORT = "server_report", EVENT_SERVER_CHECK_FAILED = "server_check_failed",
            EVENT_FIX_SUCCESS = "fix_success", EVENT_FIX_APPLY = "fix_apply",
            HEAD_START = "head_start", HEAD_SUCCESS = "head_success", HEAD_VERIFY_FAIL = "head_verify_fail", HEAD_FAIL = "head_fail";

    private StatisticsReporter() {
    }

    public static void report(String event, String position, String scene, String url, int reason, int statusCode, String message,
                              int whatType, long size, long time, String urlId, String packageName, String serverType,
                              int connected, long connectTime) {
        // Numbers are sent as strings built with "" +. The empty callback means a failed post is
        // neither retried nor reported.
        HttpClient.api("/api/stats", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
            }
        }, "event", event, "position", position, "scene", scene, "url", url, "reason", "" + reason, "status", "" + statusCode,
                "message", message, "what_type", "" + whatType, "size", "" + size, "time", "" + time, "url_id", urlId,
                "package_name", packageName, "server_type", serverType, "connected", "" + connected, "connect_time", "" + connectTime);
    }
}
