package com.dalneno.corelib.rv;

/**
 * A screen showing the load progress of a paged list; the list's adapter calls it.
 */
public interface DataLoadView {
    /** A load starts; isRefresh is true for page 1. */
    void setLoading(boolean isRefresh);

    /** A load ended; isEmpty tells whether the list holds nothing, errorCode is 0 on success. */
    void onLoadResult(boolean isRefresh, boolean isEmpty, int errorCode, String errorMessage);

    /** A load appended {@code count} items. */
    void onLoadMoreResult(boolean isRefresh, int count);

    /** Loading stopped without a result. */
    void onStop();
}
