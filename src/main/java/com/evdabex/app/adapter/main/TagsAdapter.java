/*
 * Label rows for tags: label shows the tag name, followed by its allmods value on home, and open
 * starts HotSearchTagsListActivity with the tag's id and name.
 */
package com.evdabex.app.adapter.main;

import android.app.Activity;
import android.content.Intent;

import com.evdabex.app.adapter.list.LabelListAdapter;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.main.list.HotSearchTagsListActivity;

/** Hot search tags; a tap lists the tag's apps. On home each tag also shows its count. */
public class TagsAdapter extends LabelListAdapter {
    private final Activity activity;
    private final boolean home;

    public TagsAdapter(Activity activity, boolean home) {
        super(activity);
        this.activity = activity;
        this.home = home;
    }

    @Override
    protected String label(EvdaBex tag) {
        // On home, a tag "RPG" with allmods 12 shows "RPG 12"; elsewhere it shows "RPG".
        return home ? tag.getAppname() + " " + tag.getAllmods() : tag.getAppname();
    }

    @Override
    protected void open(EvdaBex tag) {
        // The tag's id is carried in the package name field, and have_num is always sent as false
        // from here.
        activity.startActivity(new Intent(activity, HotSearchTagsListActivity.class)
                .putExtra("tag_id", tag.getPackagename()).putExtra("tag_name", tag.getAppname()).putExtra("have_num", false));
    }
}
