/*
 * An app list that always draws cells, numbered when ranked is true.
 */
package com.evdabex.app.adapter.main;

import android.content.Context;

import com.evdabex.app.adapter.list.AppListAdapter;

/** A home section's strip of apps. */
public class SixDataAdapter extends AppListAdapter {
    public SixDataAdapter(Context context, boolean ranked) {
        super(context, true);
        numbered = ranked;
    }
}
