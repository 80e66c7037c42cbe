/*
 * Both loads post to the app's server through HttpClient.api. loadCategories reads the reply's
 * list itself, while load leaves the reply to ListCallback.of.
 */
package listdata;

import com.evdabex.app.bean.Category;
import com.evdabex.app.bean.EvdaBex;

import org.json.JSONObject;

import data.ListCallback;
import http.HttpClient;

/** Categories (of games or of apps), and a category's items in popular or new order. */
public final class CategoryRepository {
    private CategoryRepository() {
    }

    public static void loadCategories(boolean games, final CategoryDataCallback callback) {
        HttpClient.api("/api/list/categories", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // Only a null reply, meaning the call failed, is an error; a reply that has no
                // list still goes to onLoaded.
                if (reply == null) {
                    callback.onError();
                } else {
                    callback.onLoaded(EvdaBex.list(reply.optJSONArray("list")));
                }
            }
        }, "game", games ? "1" : "0");
    }

    /** order: "popular" or "new". */
    public static void load(String order, Category category, ListCallback callback, int page) {
        // The page number goes as text, so page 2 becomes "2"; a null url_id or type is left out
        // by api.
        HttpClient.api("/api/list/category", ListCallback.of(callback), "order", order, "url_id", category.getUrl_id(),
                "type", category.getType(), "page", "" + page);
    }
}
