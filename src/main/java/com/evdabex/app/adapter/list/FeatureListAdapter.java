/*
 * An app list without cells whose top items are retyped to 1000 before they are added, so
 * AppListAdapter draws them as grid cells while later pages stay app rows.
 */
package com.evdabex.app.adapter.list;

import android.app.Activity;

import com.evdabex.app.bean.EvdaBex;

import java.util.ArrayList;

/** A home section's full list: its top items as a grid of three, then the title and the pages. */
public class FeatureListAdapter extends AppListAdapter {
    public FeatureListAdapter(Activity activity, Activity host, int which) {
        super(activity, false);
    }

    public void addDataListTop(ArrayList<EvdaBex> top, boolean refresh) {
        for (EvdaBex item : top) {
            item.setType(1000);
        }
        addDataList(top, refresh);
    }

    public void clearAll() {
        addDataList(null, true);
    }
}
