/*
 * Top-level search adapter whose rows are SearchKey groups chosen by keyType. "hot" and "history"
 * rows show a title above a nested RecyclerView of keys, wrapped left to right by a Flexbox layout
 * manager and filled by a fresh RecommendAndHistoryAdapterChild. The history row also shows a
 * clear icon that calls the listener. A "tag" row hides all of that and, if an ad view was
 * supplied through setNavationAd, shows it in the tag container. The listener and ad view are read
 * at bind time, so set them before rows are bound.
 */
package com.evdabex.app.adapter.hmsearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.evdabex.app.R;
import com.evdabex.app.adapter.HappyBaseRecyleAdapter;
import com.evdabex.app.bean.SearchKey;

import java.util.ArrayList;

import app.util.FontUtil;
import listener.RecommendSearchKeyListener;

/**
 * 一级大adapter
 */

public class RecommendAndHistoryAdapter extends HappyBaseRecyleAdapter<SearchKey> {
    private final Context mContext;
    /**
     * Handed to each child adapter when a row binds; rows already bound keep whatever value was
     * current then, which may be null.
     */
    private RecommendSearchKeyListener searchKeyListener;

    public RecommendAndHistoryAdapter(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    /**
     * A new listener reaches the clear icon at once, because its click reads this field, but child
     * adapters only get it on their next bind.
     */
    public void addrecommendSearchKeyListener(RecommendSearchKeyListener searchKeyListenerL) {
        searchKeyListener = searchKeyListenerL;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        RecommendViewHolder myViewHolder = (RecommendViewHolder) viewHolder;
        // Switching on a String throws NullPointerException if keyType is null. A keyType matching
        // no case leaves the holder exactly as it was last bound.
        SearchKey searchKey = list.get(position);
        switch (searchKey.getKeyType()) {
            case "hot":
                // A holder last bound as a tag or history row shows its title and keys again.
                myViewHolder.tagLayout.setVisibility(View.VISIBLE);
                myViewHolder.title.setVisibility(View.VISIBLE);
                myViewHolder.childList.setVisibility(View.VISIBLE);
                myViewHolder.historyLabel.setVisibility(View.GONE);
                myViewHolder.title.setText(mContext.getResources().getString(R.string.Today_is_hot));
                myViewHolder.clearIcon.setVisibility(View.GONE);
                myViewHolder.tagContainer.setVisibility(View.GONE);
                // A new layout manager and child adapter are built on every bind, so a recycled
                // row never keeps the previous row's keys.
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mContext);
                layoutManager.setFlexDirection(FlexDirection.ROW);
                layoutManager.setFlexWrap(FlexWrap.WRAP);
                layoutManager.setJustifyContent(JustifyContent.FLEX_START);
                myViewHolder.childList.setLayoutManager(layoutManager);
                // The only difference from the history branch's child is this false first argument
                // (true there).
                RecommendAndHistoryAdapterChild child = new RecommendAndHistoryAdapterChild(false, mContext, searchKeyListener);
                myViewHolder.childList.setAdapter(child);
                // Lets scroll gestures go to the outer list instead of the inner key list.
                myViewHolder.childList.setNestedScrollingEnabled(false);
                // The raw cast requires getList() to return an ArrayList at runtime, or it throws
                // ClassCastException.
                child.addDataList((ArrayList) searchKey.getList(), true);
                child.notifyDataSetChanged();
                break;

            case "history":
                // Only this branch shows historyLabel; the hot and tag branches hide it.
                myViewHolder.historyLabel.setVisibility(View.VISIBLE);
                myViewHolder.tagLayout.setVisibility(View.VISIBLE);
                myViewHolder.title.setVisibility(View.VISIBLE);
                myViewHolder.childList.setVisibility(View.VISIBLE);
                myViewHolder.tagContainer.setVisibility(View.GONE);
                myViewHolder.title.setText(mContext.getResources().getString(R.string.modstoreactivity_search_history));
                myViewHolder.clearIcon.setVisibility(View.VISIBLE);
                // The field is read at click time, so a listener set after binding is still used;
                // a null listener makes the tap do nothing.
                myViewHolder.clearIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (searchKeyListener != null) {
                            searchKeyListener.onClearHistory();
                        }
                    }
                });
                FlexboxLayoutManager layoutManager2 = new FlexboxLayoutManager(mContext);
                layoutManager2.setFlexDirection(FlexDirection.ROW);
                layoutManager2.setFlexWrap(FlexWrap.WRAP);
                layoutManager2.setJustifyContent(JustifyContent.FLEX_START);
                myViewHolder.childList.setLayoutManager(layoutManager2);
                RecommendAndHistoryAdapterChild child2 = new RecommendAndHistoryAdapterChild(true, mContext, searchKeyListener);
                myViewHolder.childList.setAdapter(child2);
                myViewHolder.childList.setNestedScrollingEnabled(false);
                child2.addDataList((ArrayList) searchKey.getList(), true);
                child2.notifyDataSetChanged();
                break;
            // Every other part of the row is hidden, so only the ad can appear here.
            case "tag":
                myViewHolder.tagLayout.setVisibility(View.GONE);
                myViewHolder.historyLabel.setVisibility(View.GONE);
                myViewHolder.tagContainer.setVisibility(View.GONE);
                myViewHolder.title.setVisibility(View.GONE);
                myViewHolder.clearIcon.setVisibility(View.GONE);
                myViewHolder.childList.setVisibility(View.GONE);
                if (adView != null) {
                    try {
                        // A View can have only one parent. If adView is still attached elsewhere,
                        // for example to another holder's container, addView throws
                        // IllegalStateException, which is caught, and tagContainer stays hidden.
                        myViewHolder.adContainer.removeAllViews();
                        myViewHolder.adContainer.addView(adView);
                        myViewHolder.tagContainer.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }
                }
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new RecommendViewHolder(inflater.inflate(R.layout.layout_search_recommend, viewGroup, false));
    }

    /**
     * A single view shared by all tag rows; while null, tag rows show nothing.
     */
    View adView = null;

    /**
     * Does not notify the adapter; tag rows pick it up on their next bind.
     */
    public void setNavationAd(View adView) {
        this.adView = adView;
    }

    private class RecommendViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout adContainer;
        private TextView title;
        private ImageView clearIcon;
        private RecyclerView childList;
        private LinearLayout tagContainer;
        private TextView historyLabel;
        private LinearLayout tagLayout;

        RecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            // Only the title gets the FontUtil typeface; the key labels are styled by the child
            // adapter.
            title.setTypeface(FontUtil.getTypeface());
            clearIcon = itemView.findViewById(R.id.clear_icon);
            childList = itemView.findViewById(R.id.child_list);
            tagContainer = itemView.findViewById(R.id.tag_container);
            adContainer = itemView.findViewById(R.id.ad_container);
            historyLabel = itemView.findViewById(R.id.history_label);
            tagLayout = itemView.findViewById(R.id.tag_layout);
        }
    }
}
