package com.dalneno.corelib.rv;

/**
 * Asked for the next page when the list's load-more footer comes into view or is tapped after a
 * failure; it usually calls {@link EnhanceRecyclerAdapter#loadMore(android.os.Bundle)}.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
