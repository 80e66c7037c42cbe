/*
 * Drives the search screen through three tests. The first covers suggestions while typing and a
 * button search. The second checks that both adapters clear a recycled row when it is rebound to a
 * different item. The third covers a history key tap, a result tap, keyboard and voice searches,
 * an empty result, and clearing a key group on a new screen. Results are always read through the
 * LRecyclerViewAdapter wrapper's inner SearchResultAdapter, since the list's own adapter is the
 * wrapper.
 */
package com.evdabex.app.hmmvp.hmsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.adapter.hmsearch.RecommendAndHistoryAdapter;
import com.evdabex.app.adapter.hmsearch.SearchResultAdapter;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.bean.SearchKey;
import com.evdabex.app.gg.pure.PureAdDialog;
import com.evdabex.app.gg.pure.PureAdManager;
import com.evdabex.app.hmmvp.pdt.OriginalActivity;
import com.evdabex.app.hmmvp.pdt.appmain.APPMainActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SearchTest extends ServerTest {
    @Test
    public void typingSuggestsAndTheSearchButtonListsTheMatches() {
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        type(search, R.id.commit_et, "sky");
        RecyclerView suggestions = search.findViewById(R.id.lianxiang_rlv);
        // Suggestions must appear in lianxiang_rlv after typing alone, before any search is made.
        waitUntil(() -> shown(search, R.id.lianxiang_rlv) && suggestions.getAdapter().getItemCount() > 0);

        click(search, R.id.imageview_search);
        LRecyclerView results = search.findViewById(R.id.result_lrecycleview);
        waitUntil(() -> shown(search, R.id.result_lrecycleview)
                && ((LRecyclerViewAdapter) results.getAdapter()).getInnerAdapter().getItemCount() > 0);
        SearchResultAdapter adapter = (SearchResultAdapter) ((LRecyclerViewAdapter) results.getAdapter()).getInnerAdapter();
        // The seeded catalogue yields exactly four apps for sky. Each name is checked
        // case-insensitively and passed as the failure message.
        assertEquals(4, adapter.getAdapterData().size());
        for (EvdaBex app : adapter.getAdapterData()) {
            assertTrue(app.getAppname(), app.getAppname().toLowerCase().contains("sky"));
        }
    }

    private static boolean visible(RecyclerView.ViewHolder row, int id) {
        return row.itemView.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Builds a key group of the given type with an empty key list.
     */
    private static SearchKey group(String type) {
        SearchKey group = new SearchKey();
        group.setKeyType(type);
        group.setList(new ArrayList<>());
        return group;
    }

    @Test
    public void aRecycledRowShowsOnlyWhatItsNewItemHas() {
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        RecommendAndHistoryAdapter keys = new RecommendAndHistoryAdapter(search);
        // a row last bound as a tag row shows its title and keys as a hot or history row
        keys.addDataList(new ArrayList<>(List.of(group("tag"), group("hot"), group("tag"), group("history"))), true);
        // One holder is created and rebound to all four groups in turn, the way RecyclerView
        // reuses a row.
        RecyclerView.ViewHolder keyRow = keys.onCreateViewHolder(new FrameLayout(search), 0);
        for (int i = 0; i < 4; i++) {
            keys.onBindViewHolder(keyRow, i);
            for (int part : new int[]{R.id.tag_layout, R.id.title, R.id.child_list}) {
                // For i = 0 and 2 (tag groups) all three parts must be hidden, and for i = 1 and 3
                // (hot, history) all must be visible, since i % 2 == 1 holds only at 1 and 3.
                assertEquals(i % 2 == 1, visible(keyRow, part));
            }
        }

        // App A has mod info and an overwriteDes image URL, while app B has only a name, so
        // rebinding A's holder to B must clear both.
        EvdaBex mod = new EvdaBex(new JSONObject(java.util.Map.of("appname", "A", "mod_info", "Unlimited coins", "overwriteDes", server.url() + "/img/0.jpg")));
        SearchResultAdapter results = new SearchResultAdapter(search, search);
        results.addDataList(new ArrayList<>(List.of(mod, new EvdaBex(new JSONObject(java.util.Map.of("appname", "B"))))), true);
        RecyclerView.ViewHolder row = results.onCreateViewHolder(new FrameLayout(search), 0);
        results.onBindViewHolder(row, 0);
        assertTrue(visible(row, R.id.search_result_item_modinfo));
        results.onBindViewHolder(row, 1);
        // idle() lets pending main-looper work run before the image is checked, so a late image
        // for A would show up as a drawable.
        idle();
        assertFalse(visible(row, R.id.search_result_item_modinfo));
        assertNull(((ImageView) row.itemView.findViewById(R.id.search_result_item_over)).getDrawable());
    }

    /**
     * Counts the rows held by the inner SearchResultAdapter, whether or not the list is shown.
     */
    private static int results(SearchResultActivity search) {
        LRecyclerView results = search.findViewById(R.id.result_lrecycleview);
        return ((SearchResultAdapter) ((LRecyclerViewAdapter) results.getAdapter()).getInnerAdapter()).getAdapterData().size();
    }

    /** The results shown are count apps, all named with the word (not an earlier search's). */
    private static boolean showsResults(SearchResultActivity search, String word, int count) {
        LRecyclerView results = search.findViewById(R.id.result_lrecycleview);
        ArrayList<EvdaBex> rows = ((SearchResultAdapter) ((LRecyclerViewAdapter) results.getAdapter()).getInnerAdapter()).getAdapterData();
        // Requiring every name to contain the word keeps rows left from the previous search from
        // satisfying the check.
        return shown(search, R.id.result_lrecycleview) && rows.size() == count
                && rows.stream().allMatch(app -> app.getAppname().toLowerCase().contains(word));
    }

    /**
     * Each group row in rlv holds its own child_list RecyclerView, so the key's view is found with
     * two position lookups after a layout pass.
     */
    private static View keyRow(SearchResultActivity search, int group, int key) {
        RecyclerView rlv = search.findViewById(R.id.rlv);
        layout(search);
        RecyclerView keys = rlv.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.child_list);
        return keys.findViewHolderForAdapterPosition(key).itemView;
    }

    @Test
    public void keysVoiceAndTheKeyboardSearchTheSecondResultsBringTheHouseAdAndHistoryClears() {
        // The house ad is loaded first because the second search on the screen is expected to open
        // PureAdDialog.
        PureAdManager.load();
        waitUntil(() -> PureAdManager.getPureAd() != null);
        // With these two seeded terms, a fresh screen shows one group in rlv, and its first key
        // fills commit_et with racer.
        server.catalogue.searches.put("racer", 2);
        server.catalogue.searches.put("puzzle", 1);
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        RecyclerView rlv = search.findViewById(R.id.rlv);
        waitUntil(() -> rlv.getAdapter().getItemCount() == 1);
        keyRow(search, 0, 0).findViewById(R.id.click_area).performClick();
        waitUntil(() -> shown(search, R.id.result_lrecycleview) && results(search) > 0);
        assertEquals("racer", ((TextView) search.findViewById(R.id.commit_et)).getText().toString());

        LRecyclerView list = search.findViewById(R.id.result_lrecycleview);
        layout(search);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performClick();
        String page = nextScreen(search);
        assertTrue(List.of(OriginalActivity.class.getName(), APPMainActivity.class.getName()).contains(page));

        type(search, R.id.commit_et, "puzzle");
        ((EditText) search.findViewById(R.id.commit_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // puzzle must return two matching apps; this second search is the one followed by
        // PureAdDialog.
        waitUntil(() -> showsResults(search, "puzzle", 2));
        assertEquals(PureAdDialog.class.getName(), nextScreen(search));

        ArrayList<String> heard = new ArrayList<>(List.of("beat maker", "bit maker"));
        // Request code 10002 with RESULT_OK delivers a voice result. Only the first phrase, beat
        // maker, must reach commit_et and be searched.
        search.onActivityResult(10002, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        waitUntil(() -> "beat maker".equals(((TextView) search.findViewById(R.id.commit_et)).getText().toString()) && showsResults(search, "beat maker", 2));

        // An empty query is submitted before zzzz. The zzzz search must leave the result list
        // shown and empty while ll_noresult stays hidden.
        type(search, R.id.commit_et, "");
        click(search, R.id.imageview_search);
        type(search, R.id.commit_et, "zzzz");
        click(search, R.id.imageview_search);
        waitUntil(() -> shown(search, R.id.result_lrecycleview) && results(search) == 0);
        assertFalse(shown(search, R.id.ll_noresult));

        // A new screen now shows two groups in rlv. Clicking clear_icon in the second group must
        // leave one.
        SearchResultActivity again = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        RecyclerView keys = again.findViewById(R.id.rlv);
        waitUntil(() -> keys.getAdapter().getItemCount() == 2);
        layout(again);
        keys.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clear_icon).performClick();
        waitUntil(() -> keys.getAdapter().getItemCount() == 1);
    }
}
