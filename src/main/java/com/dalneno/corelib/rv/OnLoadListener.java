/*
 * Per load: onBeforeLoad, then onLoadStart when it begins; after the result, onLoadFailed or
 * onLoadSuccess with the added count, then onLoadFinished.
 */
package com.dalneno.corelib.rv;

/** Follows the loads of an {@link EnhanceRecyclerAdapter}. */
public interface OnLoadListener {
    void onLoadStart(boolean refreshing);

    void onLoadSuccess(boolean refreshing, int count);

    default void onLoadFinished(boolean failed, boolean empty, int errorCode, String errorMessage) {
    }

    default void onBeforeLoad() {
    }

    default void onLoadFailed(boolean refreshing, boolean empty, int errorCode, String errorMessage) {
    }
}
