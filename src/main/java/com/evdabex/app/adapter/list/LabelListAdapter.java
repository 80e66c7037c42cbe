/*
 * Template for one-text rows: a subclass supplies label, which turns an item into the row's text,
 * and open, which acts on a tap. This class inflates item_label, sets the text and wires the
 * click.
 */
package com.evdabex.app.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.adapter.HappyBaseRecyleAdapter;
import com.evdabex.app.bean.EvdaBex;

/** Rows of one label each (tags, category names); a tap opens the row's list. */
public abstract class LabelListAdapter extends HappyBaseRecyleAdapter<EvdaBex> {
    protected LabelListAdapter(Context context) {
        super(context);
    }

    /**
     * Called on every bind of the row, including rebinds after scrolling.
     */
    protected abstract String label(EvdaBex item);

    protected abstract void open(EvdaBex item);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_label, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final EvdaBex item = list.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_label)).setText(label(item));
        // The item is captured at bind time, so a tap opens the item the row showed when it was
        // last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item);
            }
        });
    }
}
