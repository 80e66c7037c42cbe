/*
 * A search page's click on a keyword, flagged when it came from recommendations, and its
 * clear-history action.
 */
package listener;

import com.evdabex.app.bean.SearchKey;

public interface RecommendSearchKeyListener {
    void onSearchKeyClick(SearchKey searchKey, boolean fromRecommend);

    void onClearHistory();
}
