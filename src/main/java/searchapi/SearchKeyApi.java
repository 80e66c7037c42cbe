/*
 * Builds the search start page and the typing suggestions from server replies, wrapping each word
 * in a SearchKey. Start-page keys come in group entries, each with a type and its list of keys:
 * the server's hot keys come first, then the history kept by SearchHistoryApi, and a group is
 * added only when it has keys. Each suggestion carries a styled text in which the typed part is
 * colored.
 */
package searchapi;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.evdabex.app.bean.SearchKey;
import com.evdabex.app.hmmvp.community.SearchKeyListListener;
import com.evdabex.app.hmmvp.community.SearchSuggestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import http.HttpClient;

/**
 * The search start page's keys (the server's hot keys, then the device's history) and the
 * suggestions for what is being typed.
 */
public final class SearchKeyApi {
    private SearchKeyApi() {
    }

    private static SearchKey key(String word) {
        SearchKey key = new SearchKey();
        key.setKeyWord(word);
        return key;
    }

    private static SearchKey group(String type, List<SearchKey> keys) {
        SearchKey group = new SearchKey();
        group.setKeyType(type);
        group.setList(keys);
        return group;
    }

    /** clearHistory empties the kept history first. */
    public static void loadSearchKeys(boolean clearHistory, final SearchKeyListListener listener) {
        // Clearing happens before the request is sent, so the history read in the reply handler is
        // already empty and no history group appears.
        if (clearHistory) {
            SearchHistoryApi.clear();
        }
        HttpClient.api("/api/search/keys", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                List<SearchKey> groups = new ArrayList<>();
                // A null reply or a missing array gives no hot group, but the history group is
                // still built, so the listener is always called, possibly with an empty list.
                JSONArray hot = reply == null ? null : reply.optJSONArray("hot");
                List<SearchKey> hotKeys = new ArrayList<>();
                for (int i = 0; hot != null && i < hot.length(); i++) {
                    hotKeys.add(key(hot.optString(i)));
                }
                if (!hotKeys.isEmpty()) {
                    groups.add(group("hot", hotKeys));
                }
                List<SearchKey> historyKeys = new ArrayList<>();
                for (String word : SearchHistoryApi.history()) {
                    historyKeys.add(key(word));
                }
                if (!historyKeys.isEmpty()) {
                    groups.add(group("history", historyKeys));
                }
                listener.onResult(groups);
            }
        });
    }

    public static void loadSuggestKeys(final String typed, final SearchSuggestListener listener) {
        HttpClient.api("/api/search/suggest", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                List<SearchKey> suggestions = new ArrayList<>();
                JSONArray words = reply == null ? null : reply.optJSONArray("list");
                for (int i = 0; words != null && i < words.length(); i++) {
                    String word = words.optString(i);
                    SearchKey key = key(word);
                    SpannableStringBuilder text = new SpannableStringBuilder(word);
                    // Matching ignores case because both sides are lowercased, and only the first
                    // match is colored: typed "cam" in "WebCam Cam" colors characters 3 to 6.
                    int at = word.toLowerCase(Locale.ROOT).indexOf(typed.toLowerCase(Locale.ROOT));
                    if (at >= 0) {
                        text.setSpan(new ForegroundColorSpan(Color.parseColor("#1E88E5")), at, at + typed.length(), 0);
                    }
                    key.setSpannableStringBuilder(text);
                    suggestions.add(key);
                }
                // The typed text goes back with the results so the listener can tell which input
                // they answer.
                listener.onResult(suggestions, typed);
            }
        }, "key", typed);
    }
}
