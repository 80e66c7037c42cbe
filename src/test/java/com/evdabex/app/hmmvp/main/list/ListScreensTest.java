/*
 * Covers the list screens reached from home: all reviews with sorting, likes, reports, translation
 * and deletion; tags and their app lists; category pages with their tabs; the all-categories page;
 * the game list; and lists that come back empty or fail. The helpers row and text fetch a bound
 * row view by adapter position, and loadUntil scrolls to load further pages.
 * searchAndDownloadsOpen checks the toolbar that most of these screens share.
 */
package com.evdabex.app.hmmvp.main.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.bean.Category;
import com.evdabex.app.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.app.hmmvp.community.WebViewActivity;
import com.evdabex.app.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.app.hmmvp.pdt.OriginalActivity;
import com.evdabex.app.hmmvp.pdt.appmain.APPMainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.util.AppConfig;

public class ListScreensTest extends ServerTest {
    /**
     * Scrolls to the position and lays out before asking for the view holder, since a row that was
     * never bound has no holder and the lookup would fail.
     */
    private static View row(Activity a, RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(a);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, RecyclerView list, int position, int id) {
        return ((TextView) row(a, list, position).findViewById(id)).getText().toString();
    }


    /** Scrolls down to the list's end, which asks for the next page, until the list holds count rows. */
    private static void loadUntil(Activity a, RecyclerView list, int count) {
        waitUntil(() -> {
            list.scrollBy(0, 100000);
            idle();
            return list.getAdapter().getItemCount() >= count;
        });
    }

    /**
     * Sets downloadCount to 3 before tapping downloads and expects 0 afterwards, so opening
     * downloads must reset the count.
     */
    private static void searchAndDownloadsOpen(Activity a, int search, int downloads) {
        click(a, search);
        assertEquals(SearchResultActivity.class.getName(), nextScreen(a));
        HMApplication.getInstance().downloadCount = 3;
        click(a, downloads);
        assertEquals(DownloadActivity.class.getName(), nextScreen(a));
        assertEquals(0, HMApplication.getInstance().downloadCount);
    }

    @Test
    public void allReviewsSortPageLikeReportTranslateAndDeleteMine() {
        // Twelve reviews by another user plus one by the logged-in user. Position 0 holds the sort
        // controls, hence 13 + 1 rows.
        server.accounts.add("alice", "secret1", "a@x.org", "", "Al");
        for (int i = 1; i <= 12; i++) {
            server.reviews.add("bob", "com.demo.skyracer", "4", "review " + i);
        }
        // add returns the new review's id, which the like and delete checks below use.
        int mine = server.reviews.add("alice", "com.demo.skyracer", "5", "mine");
        logIn("alice", "secret1");
        AllReviewsActivity a = Robolectric.buildActivity(AllReviewsActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.l_recycler);
        loadUntil(a, list, 13 + 1);

        // Sorting by newest puts the user's own review, added last, in the first review row at
        // position 1.
        row(a, list, 0).findViewById(R.id.sort_new).performClick();
        waitUntil(() -> "mine".equals(text(a, list, 1, R.id.review_content)));
        // Under newest order, position 1 is mine, position 2 is review 12 and position 3 is review
        // 11, which is id mine - 2. Its like must reach the server as a single like.
        row(a, list, 3).findViewById(R.id.review_like).performClick();
        waitUntil(() -> server.reviews.likes(mine - 2) == 1);
        row(a, list, 0).findViewById(R.id.sort_hot).performClick();
        // After the sort switches to hot, the liked review 11 moves to the first review row.
        waitUntil(() -> "review 11".equals(text(a, list, 1, R.id.review_content)));

        // Reporting that review ends in the look_over toast, and translating it opens a web view.
        row(a, list, 1).findViewById(R.id.review_report).performClick();
        waitUntil(() -> a.getString(R.string.look_over).equals(ShadowToast.getTextOfLatestToast()));
        row(a, list, 1).findViewById(R.id.review_translate).performClick();
        assertEquals(WebViewActivity.class.getName(), nextScreen(a));

        // Delete is hidden on another user's review at position 1. The user's own review now sits
        // at position 2, and its delete must succeed.
        assertEquals(View.GONE, row(a, list, 1).findViewById(R.id.review_delete).getVisibility());
        row(a, list, 2).findViewById(R.id.review_delete).performClick();
        waitUntil(() -> a.getString(R.string.remove_succ).equals(ShadowToast.getTextOfLatestToast()));
        // The review is gone from the server, and review 12 moves up into position 2.
        assertFalse(server.reviews.byId.containsKey(mine));
        assertEquals("review 12", text(a, list, 2, R.id.review_content));
        searchAndDownloadsOpen(a, R.id.appmain_search, R.id.fl_download);
    }

    @Test
    public void aTagOpensItsAppsAndEachOpensItsPage() {
        AllTagsActivity tags = Robolectric.buildActivity(AllTagsActivity.class).setup().get();
        RecyclerView grid = tags.findViewById(R.id.l_recycler);
        waitUntil(() -> grid.getAdapter().getItemCount() > 1);
        // Tapping the first tag opens HotSearchTagsListActivity, and that same intent then builds
        // the tag's list.
        row(tags, grid, 0).performClick();
        Intent open = shadowOf(tags).getNextStartedActivity();
        assertEquals(HotSearchTagsListActivity.class.getName(), open.getComponent().getClassName());

        HotSearchTagsListActivity a = Robolectric.buildActivity(HotSearchTagsListActivity.class, open).setup().get();
        RecyclerView list = a.findViewById(R.id.av_recycler);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        row(a, list, 0).performClick();
        // An app row opens either the original-app page or the app main page, so either target
        // passes.
        assertTrue(List.of(OriginalActivity.class.getName(), APPMainActivity.class.getName()).contains(nextScreen(a)));
        searchAndDownloadsOpen(a, R.id.appmain_search, R.id.fl_download);
    }

    @Test
    public void aCategoryHasPopularAndNewTabsAndAllCategoriesGameAndApp() {
        // A "category" type with url_id "racing" gives the screen two tabs, popular and new.
        Category racing = new Category();
        racing.setTitle("Racing");
        racing.setUrl_id("racing");
        racing.setType("category");
        PopularAndNewListActivity a = Robolectric.buildActivity(PopularAndNewListActivity.class,
                new Intent().putExtra("what_caretory", racing)).setup().get();
        layout(a);
        TabLayout tabs = a.findViewById(R.id.popular_new_tabs);
        assertEquals(2, tabs.getTabCount());
        waitUntil(() -> {
            RecyclerView list = a.findViewById(R.id.pop_new_recycler);
            // The list belongs to a tab fragment and is null until that fragment's view exists.
            return list != null && list.getAdapter().getItemCount() > 2;
        });
        searchAndDownloadsOpen(a, R.id.ap_normal_nav_search, R.id.ap_noemal_nav_download);

        // The type allcategoryname switches the same activity to the all-categories layout. Its
        // first tab is titled activity_populargame, and its list settles at exactly three entries.
        Category all = new Category();
        all.setType("allcategoryname");
        all.setTitle("All");
        PopularAndNewListActivity cats = Robolectric.buildActivity(PopularAndNewListActivity.class,
                new Intent().putExtra("what_caretory", all)).setup().get();
        layout(cats);
        assertEquals(cats.getString(R.string.activity_populargame), ((TabLayout) cats.findViewById(R.id.popular_new_tabs)).getTabAt(0).getText().toString());
        waitUntil(() -> {
            RecyclerView list = cats.findViewById(R.id.recycle_view);
            return list != null && list.getAdapter().getItemCount() == 3;
        });
    }

    /**
     * Builds the activity for an id used as both title and url_id, then lays it out so the tab
     * fragments get created.
     */
    private static PopularAndNewListActivity category(String id, String type) {
        Category c = new Category();
        c.setTitle(id);
        c.setUrl_id(id);
        c.setType(type);
        PopularAndNewListActivity a = Robolectric.buildActivity(PopularAndNewListActivity.class, new Intent().putExtra("what_caretory", c)).setup().get();
        layout(a);
        return a;
    }

    @Test
    public void listsWithNothingInThemOrThatCannotLoadEndTheirSpinners() {
        // The tag id "nothing" and the category "nothing" return no rows, yet both spinners must
        // stop.
        HotSearchTagsListActivity tag = Robolectric.buildActivity(HotSearchTagsListActivity.class,
                new Intent().putExtra("tag_id", "nothing").putExtra("tag_name", "Nothing")).setup().get();
        waitUntil(() -> !shown(tag, R.id.allversion_progressbar));
        PopularAndNewListActivity empty = category("nothing", "category");
        waitUntil(() -> empty.findViewById(R.id.pop_new_progress) != null && !shown(empty, R.id.pop_new_progress));

        // Pointing the base URL at a /dead path makes the category and all-categories loads fail,
        // and both progress bars must still go away.
        AppConfig.setBaseUrl(server.url() + "/dead");
        PopularAndNewListActivity failed = category("racing", "category");
        PopularAndNewListActivity cats = category("All", "allcategoryname");
        // Each progress view lives in a fragment that may not exist yet, hence the null checks
        // before the visibility checks.
        waitUntil(() -> failed.findViewById(R.id.pop_new_progress) != null && !shown(failed, R.id.pop_new_progress)
                && cats.findViewById(R.id.progressbar) != null && !shown(cats, R.id.progressbar));
    }

    @Test
    public void theGameListPages() {
        // The extra gameorapp "game" selects the game list, and loadUntil keeps scrolling until 13
        // rows are held.
        SingleListActivity a = Robolectric.buildActivity(SingleListActivity.class, new Intent().putExtra("gameorapp", "game")).setup().get();
        RecyclerView list = a.findViewById(R.id.allversion_recycler);
        loadUntil(a, list, 13);
        searchAndDownloadsOpen(a, R.id.ap_normal_nav_search, R.id.ap_noemal_nav_download);
    }
}
