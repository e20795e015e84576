/*
 * Called on every onScrolled of the attached RecyclerView; no offsets are passed.
 */
package com.dalneno.corelib.rv;

/** Told each time the list showing an {@link EnhanceRecyclerAdapter} scrolls. */
public interface OnListScrollListener {
    void onScroll();
}
