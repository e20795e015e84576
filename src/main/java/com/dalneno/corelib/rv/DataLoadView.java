/*
 * Screen side of a paged load, driven by EnhanceRecyclerAdapter.setDataLoadView: setLoading when a
 * load starts, onLoadResult for empty lists and failures, onLoadMoreResult for non-empty
 * successes.
 */
package com.dalneno.corelib.rv;

/** A screen showing the load progress of a paged list. */
public interface DataLoadView {
    void setLoading(boolean isRefresh);

    void onLoadResult(boolean isRefresh, boolean isEmpty, int errorCode, String errorMessage);

    void onLoadMoreResult(boolean isRefresh, int count);

    void onStop();
}
