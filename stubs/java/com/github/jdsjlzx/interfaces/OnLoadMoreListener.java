package com.github.jdsjlzx.interfaces;

/** Stand-in for LRecyclerView's load-more listener (the library is not served by any registry). */
public interface OnLoadMoreListener {
    void onLoadMore();
}
