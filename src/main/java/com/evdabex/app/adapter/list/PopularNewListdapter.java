/*
 * An app list of plain rows without numbering, binding exactly as AppListAdapter does.
 */
package com.evdabex.app.adapter.list;

import android.app.Activity;

/** A category's apps, popular or new. */
public class PopularNewListdapter extends AppListAdapter {
    public PopularNewListdapter(Activity activity, Activity host, String urlId) {
        super(activity, false);
    }
}
