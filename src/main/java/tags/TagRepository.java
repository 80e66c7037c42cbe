/*
 * Requests one page of "/api/list/tags", sending the page number as a string through
 * ListCallback.of.
 */
package tags;

import data.ListCallback;
import http.HttpClient;

/** All tags, a page at a time. */
public final class TagRepository {
    private TagRepository() {
    }

    public static void loadTags(int page, ListCallback callback) {
        HttpClient.api("/api/list/tags", ListCallback.of(callback), "page", "" + page);
    }
}
