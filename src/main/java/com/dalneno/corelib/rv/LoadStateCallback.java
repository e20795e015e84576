/*
 * Per refresh: onLoadingChanged(true), then onDataLoaded, then onEmpty if the list came back
 * empty; each page load gets onPageLoaded. Only onDataLoaded is required.
 */
package com.dalneno.corelib.rv;

/** Turns the loads of an {@link EnhanceRecyclerAdapter} into screen states. */
public interface LoadStateCallback {
    default void onLoadingChanged(boolean loading) {
    }

    void onDataLoaded(boolean hasError, boolean isEmpty, int errorCode, String errorMessage);

    default void onPageLoaded(boolean success, int count) {
    }

    default void onEmpty() {
    }
}
