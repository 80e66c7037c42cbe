package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

/**
 * Replacement for the LRecyclerView library, which no registry serves: a RecyclerView that asks
 * for the next page when its last row shows, until setNoMore(true). It shows its state in the
 * footer row of its LRecyclerViewAdapter. The progress styles and pull-to-refresh are accepted and
 * not drawn.
 */
public class LRecyclerView extends RecyclerView {
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean noMore;

    public LRecyclerView(@NonNull Context context) {
        super(context);
    }

    public LRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).setFooterState(noMore ? LRecyclerViewAdapter.NO_MORE : LRecyclerViewAdapter.IDLE);
        }
    }

    /** The page asked for has arrived. */
    public void refreshComplete(int pageSize) {
        loading = false;
        footer(noMore ? LRecyclerViewAdapter.NO_MORE : LRecyclerViewAdapter.IDLE);
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
        footer(noMore ? LRecyclerViewAdapter.NO_MORE : LRecyclerViewAdapter.IDLE);
    }

    private void footer(int state) {
        if (getAdapter() instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) getAdapter()).setFooterState(state);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // only a scroll down by the user reaches the end; a layout (dy 0) does not ask for a page
        if (dy <= 0 || loadMoreListener == null || loading || noMore || !(getAdapter() instanceof LRecyclerViewAdapter)
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) getAdapter();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (adapter.getInnerAdapter().getItemCount() > 0 && last >= adapter.getItemCount() - 1) {
            loading = true;
            footer(LRecyclerViewAdapter.LOADING);
            loadMoreListener.onLoadMore();
        }
    }
}
