/*
 * Sends catalogue searches to "/api/search/results" and keeps the search history in private
 * preferences named "search_history", as a JSON array of strings under "keys"; saveSearchKey
 * rewrites that array, history reads it back and clear removes it.
 */
package searchapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdabex.app.HMApplication;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import data.ListCallback;
import http.HttpClient;

/** Searching the catalogue, and the last ten searched keys kept on the device. */
public final class SearchHistoryApi {
    private static final int KEPT = 10;

    private SearchHistoryApi() {
    }

    private static SharedPreferences prefs() {
        return HMApplication.getContext().getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    /** The kept keys, newest first. */
    static List<String> history() {
        List<String> keys = new ArrayList<>();
        try {
            // When nothing is stored, the default "[]" gives an empty list; if parsing fails, the
            // keys read up to that point are returned.
            JSONArray array = new JSONArray(prefs().getString("keys", "[]"));
            for (int i = 0; i < array.length(); i++) {
                keys.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keys;
    }

    static void clear() {
        prefs().edit().remove("keys").apply();
    }

    public static void saveSearchKey(String key) {
        if (key == null || key.trim().isEmpty()) {
            return;
        }
        // A repeated key moves to the front instead of being stored twice: saving "b" over [a, b,
        // c] gives [b, a, c], and the list is then cut to its first ten keys.
        List<String> keys = history();
        keys.remove(key);
        keys.add(0, key);
        prefs().edit().putString("keys", new JSONArray(keys.subList(0, Math.min(KEPT, keys.size()))).toString()).apply();
    }

    /** A page of results; origin is what was typed, key what is searched. */
    public static void loadSearchResults(boolean fromRecommend, String origin, String key, int page, ListCallback callback) {
        HttpClient.api("/api/search/results", ListCallback.of(callback), "recommend", fromRecommend ? "1" : "0", "origin", origin,
                "key", key, "page", "" + page);
    }
}
