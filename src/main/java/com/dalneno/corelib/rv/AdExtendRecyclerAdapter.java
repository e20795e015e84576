/*
 * Adds an onAdItemClick hook to EnhanceRecyclerAdapter that does nothing unless a subclass
 * overrides it; the constructor passes context, layout and load-more flag to the parent.
 */
package com.dalneno.corelib.rv;

import android.content.Context;

/** A feed list of one tab that may hold ads. */
public abstract class AdExtendRecyclerAdapter<T> extends EnhanceRecyclerAdapter<T> {
    public AdExtendRecyclerAdapter(Context context, int layoutRes, boolean loadMoreEnabled, int tabIndex) {
        super(context, layoutRes, loadMoreEnabled);
    }

    public void onAdItemClick(int position, int statType) {
    }
}
