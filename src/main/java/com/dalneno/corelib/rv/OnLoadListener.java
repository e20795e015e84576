package com.dalneno.corelib.rv;

/**
 * Follows the loads of an {@link EnhanceRecyclerAdapter}. {@code refreshing} is true for a load
 * started by {@code refresh} (page 1, list cleared) and false for a next page.
 */
public interface OnLoadListener {
    /** A load starts. */
    void onLoadStart(boolean refreshing);

    /** A load succeeded and appended {@code count} items. */
    void onLoadSuccess(boolean refreshing, int count);

    /** Any load ended; {@code empty} tells whether the list holds nothing now. */
    default void onLoadFinished(boolean failed, boolean empty, int errorCode, String errorMessage) {
    }

    /** Called before {@link #onLoadStart}. */
    default void onBeforeLoad() {
    }

    /** A load failed; called before {@link #onLoadFinished}. */
    default void onLoadFailed(boolean refreshing, boolean empty, int errorCode, String errorMessage) {
    }
}
