/*
 * Subclasses supply onCreateViewHolder and onBindViewHolder, and read rows from the protected
 * list. The base owns the list and the item count. addDataList updates the whole list and then
 * calls notifyDataSetChanged, so every visible row is bound again.
 */
package com.evdabex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Base of the app's list adapters: the rows' data in {@code list}, and an inflater for the row
 * layouts.
 */
public abstract class HappyBaseRecyleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final ArrayList<T> list = new ArrayList<>();
    protected final LayoutInflater inflater;

    public HappyBaseRecyleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Appends a page; refresh replaces what was there. */
    public void addDataList(ArrayList<T> data, boolean refresh) {
        // With refresh, the old rows are cleared first. A null page with refresh therefore empties
        // the list, while a null page without it changes nothing.
        if (refresh) {
            list.clear();
        }
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public ArrayList<T> getAdapterData() {
        // Returns the live list, not a copy, so changes made through it need a notify call before
        // they show.
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
