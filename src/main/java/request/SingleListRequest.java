/*
 * Requests one page of the list chosen by param and what, sending the page number as a string and
 * letting ListCallback.of adapt the caller's callback.
 */
package request;

import data.ListCallback;
import http.HttpClient;

/** The game list or the app list (what: "game" or "app"). */
public final class SingleListRequest {
    private SingleListRequest() {
    }

    public static void getList(String param, String what, int page, ListCallback callback) {
        HttpClient.api("/api/list/single", ListCallback.of(callback), "param", param, "what", what, "page", "" + page);
    }
}
