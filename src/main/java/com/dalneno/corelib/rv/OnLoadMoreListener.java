/*
 * Declares a single no-argument, no-result callback for fetching more list items.
 */
package com.dalneno.corelib.rv;

/** Asked for the next page by the list's load-more footer. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
