/*
 * Called instead of the row listener when the tapped child's id was registered through
 * setOnItemViewClickListener.
 */
package com.dalneno.corelib.rv;

import android.view.View;
import android.view.ViewGroup;

/** A tap on one child view (by id) inside a row of an {@link EnhanceRecyclerAdapter}. */
public interface OnItemViewClickListener {
    void onItemViewClick(ViewGroup parent, View view, int position, int viewId);
}
