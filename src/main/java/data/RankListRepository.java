/*
 * Requests one page of the rank endpoint, sending rank as "1" or "0", and passes the reply's list
 * to the callback.
 */
package data;

import http.HttpClient;

/** The apps of a tag, or of the ranking when rankList is set. */
public final class RankListRepository {
    private RankListRepository() {
    }

    public static void load(boolean rankList, String tagId, int page, ListCallback callback) {
        HttpClient.api("/api/list/rank", ListCallback.of(callback), "rank", rankList ? "1" : "0", "tag_id", tagId, "page", "" + page);
    }
}
