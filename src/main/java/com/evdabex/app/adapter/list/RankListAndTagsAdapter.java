/*
 * An app list whose ranked flag turns on numbered names and whose cells flag chooses grid cells.
 */
package com.evdabex.app.adapter.list;

import android.app.Activity;

/** A tag's apps, or the ranking with each row's place. */
public class RankListAndTagsAdapter extends AppListAdapter {
    public RankListAndTagsAdapter(Activity activity, boolean ranked, boolean cells) {
        super(activity, cells);
        numbered = ranked;
    }
}
