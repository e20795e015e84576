package com.dalneno.corelib.rv;

/**
 * Asked for the next page when the list's load-more footer comes into view or is tapped after a
 * failure.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
