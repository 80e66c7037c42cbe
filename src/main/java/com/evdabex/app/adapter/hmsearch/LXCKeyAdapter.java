/*
 * Binds search-key suggestions into rows that show each key's styled text. Tapping a row copies
 * that text, as plain text, into the key's keyword. It then passes the key to the listener with
 * the flag true and logs a click with the string last given to setCsearchKey. That string is read
 * when the tap happens, so callers can update it at any time.
 */
package com.evdabex.app.adapter.hmsearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.adapter.HappyBaseRecyleAdapter;
import com.evdabex.app.bean.SearchKey;

import listener.RecommendSearchKeyListener;
import tools.EventLogger;

public class LXCKeyAdapter extends HappyBaseRecyleAdapter<SearchKey> {
    private final RecommendSearchKeyListener searchKeyListener;
    private final Context mComtect;
    /**
     * Value sent to the click logger; it stays null until setCsearchKey is called.
     */
    private String CsearchKey;

    public LXCKeyAdapter(Context context, RecommendSearchKeyListener searchKeyListener) {
        super(context);
        mComtect = context;
        this.searchKeyListener = searchKeyListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchKeyViewHolder(inflater.inflate(R.layout.item_lxc_search_key, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchKeyViewHolder mholder = (SearchKeyViewHolder) holder;
        // Each bind captures its own item in the click handler, so a recycled row never reports
        // the item it showed before.
        final SearchKey searchKey = list.get(position);
        mholder.keyText.setText(searchKey.getSpannableStringBuilder());
        mholder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at tap time; with no listener the tap does nothing and
                // nothing is logged.
                if (searchKeyListener != null) {
                    // Any exception from these steps is discarded; if the listener throws, the
                    // click is not logged.
                    try{
                        // Overwrites the keyword so the listener gets the plain string without
                        // spans; for example, a highlighted "abc" arrives as "abc".
                        searchKey.setKeyWord(searchKey.getSpannableStringBuilder().toString());
                        searchKeyListener.onSearchKeyClick(searchKey, true);
                        EventLogger.logClick( CsearchKey); //点击
                    }catch (Exception ignored){ }
                }
            }
        });
    }

    public void setCsearchKey(String csearchKey) {
        CsearchKey = csearchKey;
    }

    private class SearchKeyViewHolder extends RecyclerView.ViewHolder {
        private TextView keyText;
        private FrameLayout clickArea;

        SearchKeyViewHolder(View itemView) {
            super(itemView);
            keyText = itemView.findViewById(R.id.item_lxc_search_key);
            clickArea = itemView.findViewById(R.id.click_area);
        }
    }

}
