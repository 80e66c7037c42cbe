/*
 * A plain, unnumbered app list without cells, binding every row as AppListAdapter does.
 */
package com.evdabex.app.adapter.list;

import android.app.Activity;

/** All games or all apps. */
public class SingleListAdapter extends AppListAdapter {
    public SingleListAdapter(Activity activity, boolean game) {
        super(activity, false);
    }
}
