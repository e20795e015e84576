package com.dalneno.corelib.rv;

/**
 * Turns the loads of an {@link EnhanceRecyclerAdapter} into screen states; set with
 * {@link EnhanceRecyclerAdapter#setLoadStateHelper}. {@link LoadStateAdapterHelper} is the usual
 * one.
 */
public interface LoadStateCallback {
    /** A refresh started (loading is true): the list was cleared and page 1 is on its way. */
    void onLoadingChanged(boolean loading);

    /** A refresh ended; isEmpty tells whether the list holds nothing. */
    void onDataLoaded(boolean hasError, boolean isEmpty, int errorCode, String errorMessage);

    /** A next page ended; count is the number of items it added. */
    void onPageLoaded(boolean success, int count);

    /** A refresh succeeded with no items; called after {@link #onDataLoaded}. */
    void onEmpty();
}
