/*
 * Binds each screenshot URL string in the list to a row inflated from item_screenshot, whose root
 * view must be an ImageView. ImageLoader then fills that view, using the context the adapter was
 * created with.
 */
package com.evdabex.app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;

import util.ImageLoader;

/** An app's screenshots, in a row. */
public class AppScreenShotsAdapter extends HappyBaseRecyleAdapter<String> {
    private final Context context;

    public AppScreenShotsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_screenshot, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on the layout's root being the ImageView itself.
        ImageLoader.load(context, list.get(position), (ImageView) holder.itemView);
    }
}
