/*
 * Loads a home section's items from the feature endpoint. Page 0 returns both the items and the
 * top rows; later pages return only items. getTitle maps the section id to its title string.
 */
package data;

import android.app.Activity;
import android.content.Context;

import com.evdabex.app.R;
import com.evdabex.app.bean.EvdaBex;

import org.json.JSONObject;

import http.HttpClient;

/** A home section's full list (10044 hot, 10045 popular in 24 h, 10046 latest updates). */
public final class FeatureListRepository {
    private FeatureListRepository() {
    }

    /** The section's top rows and its first items. */
    public static void load(Activity activity, Context context, int which, final PairListCallback callback) {
        HttpClient.api("/api/list/feature", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                if (reply == null) {
                    // A null reply is reported as the error "network".
                    callback.onError("network");
                } else {
                    // Items come from "list" and top rows from "top"; a missing key hands null to
                    // EvdaBex.list.
                    callback.onSuccess(EvdaBex.list(reply.optJSONArray("list")), EvdaBex.list(reply.optJSONArray("top")));
                }
            }
        }, "which", "" + which, "page", "0");
    }

    /**
     * Pages after the first; the reply's top rows are not read.
     */
    public static void loadMore(int which, int page, ListCallback callback) {
        HttpClient.api("/api/list/feature", ListCallback.of(callback), "which", "" + which, "page", "" + page);
    }

    public static String getTitle(Context context, int which) {
        // Any id other than 10044 and 10045, not just 10046, gets the latest-updates title.
        return context.getString(which == 10044 ? R.string.hotrecommend1 : which == 10045 ? R.string.lastpopularsix : R.string.ll_recentupdate);
    }
}
