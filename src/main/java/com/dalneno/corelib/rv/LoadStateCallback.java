package com.dalneno.corelib.rv;

/** Turns the loads of an {@link EnhanceRecyclerAdapter} into screen states. */
public interface LoadStateCallback {
    void onLoadingChanged(boolean loading);

    void onDataLoaded(boolean hasError, boolean isEmpty, int errorCode, String errorMessage);

    void onPageLoaded(boolean success, int count);

    void onEmpty();
}
