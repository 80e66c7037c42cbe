/*
 * Base for the app lists. Subclasses decide whether plain rows become grid cells and whether names
 * are numbered; this class picks the layout, binds the row and opens the app on tap.
 * getItemViewType keeps an item's own type when it is 10020 or 1000 and otherwise returns 1000 or
 * 0 from the cells flag, and onCreateViewHolder maps those three values to layouts filled through
 * the shared Holder. A tap goes through onItemClick, which subclasses may override, to the static
 * open, which other screens can call directly.
 */
package com.evdabex.app.adapter.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.adapter.HappyBaseRecyleAdapter;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.pdt.OriginalActivity;
import com.evdabex.app.hmmvp.pdt.appmain.APPMainActivity;

import app.util.FontUtil;
import util.ImageLoader;

/**
 * The app lists' rows: a title row for type 10020, a grid cell for type 1000 (or every row when
 * the list is a horizontal strip), else an app row. Tapping an app opens its page as the search
 * results do.
 */
public abstract class AppListAdapter extends HappyBaseRecyleAdapter<EvdaBex> {
    protected final Context context;
    private final boolean cells;
    protected boolean numbered;

    protected AppListAdapter(Context context, boolean cells) {
        super(context);
        this.context = context;
        this.cells = cells;
    }

    @Override
    public int getItemViewType(int position) {
        int type = list.get(position).getType();
        // With cells false, an item of any other type gets view type 0 (app row); with cells true
        // it gets 1000 (cell). Items typed 10020 or 1000 keep their type either way.
        return type == 10020 || type == 1000 ? type : cells ? 1000 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 10020 ? R.layout.item_title : viewType == 1000 ? R.layout.item_app_cell : R.layout.item_app;
        return new Holder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        final EvdaBex item = list.get(position);
        // Title rows get only their text and no tap handler.
        if (item.getType() == 10020) {
            holder.name.setText(item.getTypetitle());
            return;
        }
        // With numbered set, position 0 shows "1. Name". The number is the adapter position, so
        // any title rows above are counted too.
        holder.name.setText(numbered ? (position + 1) + ". " + item.getAppname() : item.getAppname());
        String modInfo = item.getMod_info();
        // Non-empty mod info wins; otherwise the line reads rating, star and size, as in "4.5 ★
        // 30M".
        holder.info.setText(modInfo != null && !modInfo.isEmpty() ? modInfo : item.getRating() + " ★  " + item.getSize());
        ImageLoader.loadImage(context, item.getIcon(), holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
    }

    protected void onItemClick(EvdaBex item) {
        open(context, item);
    }

    /** The original's page for promoted items and apps without mods, else the app's mod list. */
    public static void open(Context context, EvdaBex item) {
        Intent intent;
        // Promoted items and items whose hasModList is -1 open OriginalActivity, and only promoted
        // ones add the "iamzt" extra; every other item opens APPMainActivity.
        if (item.isIamZhiTou() || -1 == item.getHasModList()) {
            intent = new Intent(context, OriginalActivity.class);
            if (item.isIamZhiTou()) {
                intent.putExtra("iamzt", true);
            }
        } else {
            intent = new Intent(context, APPMainActivity.class);
        }
        Bundle bundle = new Bundle();
        // The item travels as a Parcelable under "hotapp", inside a Bundle under "bundle", so the
        // opened screen must read it from there.
        bundle.putParcelable("hotapp", item);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
        // The transition override needs an Activity; with any other Context the default animation
        // plays.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final TextView name, info;
        final ImageView icon;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.app_name);
            info = view.findViewById(R.id.app_info);
            icon = view.findViewById(R.id.app_icon);
            // The typeface is set once per inflated holder, so recycled rows keep it without work
            // at bind time.
            name.setTypeface(FontUtil.getTypeface());
        }
    }
}
