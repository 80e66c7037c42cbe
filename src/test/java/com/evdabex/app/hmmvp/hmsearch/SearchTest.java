package com.evdabex.app.hmmvp.hmsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.adapter.hmsearch.SearchResultAdapter;
import com.evdabex.app.bean.EvdaBex;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends ServerTest {
    @Test
    public void typingSuggestsAndTheSearchButtonListsTheMatches() {
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        type(search, R.id.commit_et, "sky");
        RecyclerView suggestions = search.findViewById(R.id.lianxiang_rlv);
        waitUntil(() -> shown(search, R.id.lianxiang_rlv) && suggestions.getAdapter().getItemCount() > 0);

        click(search, R.id.imageview_search);
        LRecyclerView results = search.findViewById(R.id.result_lrecycleview);
        waitUntil(() -> shown(search, R.id.result_lrecycleview)
                && ((LRecyclerViewAdapter) results.getAdapter()).getInnerAdapter().getItemCount() > 0);
        SearchResultAdapter adapter = (SearchResultAdapter) ((LRecyclerViewAdapter) results.getAdapter()).getInnerAdapter();
        assertEquals(4, adapter.getAdapterData().size());
        for (EvdaBex app : adapter.getAdapterData()) {
            assertTrue(app.getAppname(), app.getAppname().toLowerCase().contains("sky"));
        }
    }
}
