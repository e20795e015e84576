/*
 * Gets row taps with the adapter position and the row's view type; children with their own
 * listener never reach it.
 */
package com.dalneno.corelib.rv;

import android.view.View;
import android.view.ViewGroup;

/** A tap on a whole row of an {@link EnhanceRecyclerAdapter}. */
public interface OnItemClickListener {
    void onItemClick(ViewGroup parent, View view, int position, int viewType);
}
