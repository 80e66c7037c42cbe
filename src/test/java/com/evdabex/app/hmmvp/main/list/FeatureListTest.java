/*
 * Opens the full list for one home section, chosen by whatlistActivity 10044, and checks the order
 * of the rows the adapter holds. Three type-1000 rows come first, then a type-10020 header titled
 * hotrecommend1, then the items. Scrolling past the end loads more pages, and the total must stay
 * within 3 + 1 + 24 rows.
 */
package com.evdabex.app.hmmvp.main.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.adapter.list.FeatureListAdapter;
import com.evdabex.app.bean.EvdaBex;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class FeatureListTest extends ServerTest {
    @Test
    public void aHomeSectionsFullListShowsItsTopThenItsPages() {
        FeatureListActivity list = Robolectric.buildActivity(FeatureListActivity.class, new Intent().putExtra("whatlistActivity", 10044)).setup().get();
        assertEquals(list.getString(R.string.gamef), ((TextView) list.findViewById(R.id.list_title)).getText().toString());
        LRecyclerView recycler = list.findViewById(R.id.fragment_home_recycler);
        // LRecyclerView wraps the feature adapter, so the inner adapter is unwrapped to read its
        // data list.
        FeatureListAdapter adapter = (FeatureListAdapter) ((LRecyclerViewAdapter) recycler.getAdapter()).getInnerAdapter();
        // More than four rows means the three top rows, the header and at least one item have
        // arrived.
        waitUntil(() -> adapter.getAdapterData().size() > 4);
        ArrayList<EvdaBex> rows = adapter.getAdapterData();
        for (int i = 0; i < 3; i++) {
            assertEquals(1000, rows.get(i).getType());
        }
        assertEquals(10020, rows.get(3).getType());
        assertEquals(list.getString(R.string.hotrecommend1), rows.get(3).getTypetitle());
        int firstPage = rows.size();
        waitUntil(() -> {
            // A 100000 px scroll always reaches the end, and idling runs the load this sets off.
            // It repeats until the list grows past the size of the first page.
            recycler.scrollBy(0, 100000);
            idle();
            return adapter.getAdapterData().size() > firstPage;
        });
        // The bound of 28 allows the three top rows, the header and at most 24 items.
        assertTrue(adapter.getAdapterData().size() <= 3 + 1 + 24);
    }
}
