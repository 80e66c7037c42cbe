package com.github.jdsjlzx.interfaces;

/**
 * Replacement for the LRecyclerView library (not served): the callback for the end of the list.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
