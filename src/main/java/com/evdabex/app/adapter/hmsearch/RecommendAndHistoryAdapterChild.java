/*
 * Shows recommended or history search keywords, one per row, and reports taps to a listener with
 * the flag false. One constructor flag picks the icon rule. In history mode every row hides its
 * icon; otherwise only the row at position 0 shows it. If no listener is given, rows get no click
 * handler.
 */
package com.evdabex.app.adapter.hmsearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.adapter.HappyBaseRecyleAdapter;
import com.evdabex.app.bean.SearchKey;

import listener.RecommendSearchKeyListener;
import app.util.FontUtil;

/**
 * 推荐和历史搜索词
 */
public class RecommendAndHistoryAdapterChild extends HappyBaseRecyleAdapter<SearchKey> {
    private final RecommendSearchKeyListener searchKeyListener;
    /**
     * Fixed at construction: true means history mode, where no row shows the icon.
     */
    private final boolean IShhistoryContentis;



    /**
     * The Boolean is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public RecommendAndHistoryAdapterChild(Boolean historyContentis, Context context, RecommendSearchKeyListener listener) {
        super(context);
        this.searchKeyListener = listener;
        IShhistoryContentis = historyContentis;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryViewHolder(inflater.inflate(R.layout.hot_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder mHolder = (HistoryViewHolder) holder;
        final SearchKey searchKey = list.get(position);
        mHolder.titleView.setText(searchKey.getKeyWord());
        // Both branches set visibility explicitly because holders are recycled. Without this, a
        // holder that showed the icon at position 0 could keep it when reused at position 5.
        if(IShhistoryContentis){
            mHolder.iconView.setVisibility(View.GONE);
        }else{
            if(position == 0){
                mHolder.iconView.setVisibility(View.VISIBLE);
            }else{
                mHolder.iconView.setVisibility(View.GONE);
            }
        }
        // The listener is final, so either every row gets a handler or none does. A recycled
        // holder therefore never keeps a handler this adapter did not set.
        if (searchKeyListener == null) return;
        mHolder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKeyListener.onSearchKeyClick(searchKey, false);
            }
        });
    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private FrameLayout clickArea;

        HistoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.hot_search_item_title);
            iconView = itemView.findViewById(R.id.hot_search_item_icon);
            clickArea = itemView.findViewById(R.id.click_area);
            // The typeface is applied once per inflated row, not on every bind.
            titleView.setTypeface(FontUtil.getRegularTypeface());
        }
    }

}
