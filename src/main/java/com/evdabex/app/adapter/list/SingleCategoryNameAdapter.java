/*
 * Label rows that show each item's app name as a category title. A tap builds a Category from the
 * item and opens PopularAndNewListActivity with it under "what_caretory".
 */
package com.evdabex.app.adapter.list;

import android.content.Context;
import android.content.Intent;

import com.evdabex.app.bean.Category;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.main.list.PopularAndNewListActivity;

/** Category names; a tap opens the category's popular and new lists. */
public class SingleCategoryNameAdapter extends LabelListAdapter {
    private final Context context;

    public SingleCategoryNameAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected String label(EvdaBex item) {
        return item.getAppname();
    }

    @Override
    protected void open(EvdaBex item) {
        Category category = new Category();
        category.setTitle(item.getAppname());
        // The category's id travels in the item's package name field.
        category.setUrl_id(item.getPackagename());
        context.startActivity(new Intent(context, PopularAndNewListActivity.class).putExtra("what_caretory", category));
    }
}
