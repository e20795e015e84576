/*
 * Non-instantiable holder of LayoutProvider, which lets EnhanceRecyclerAdapter pick a view type
 * per position and a layout per view type.
 */
package com.dalneno.corelib.rv;

/** Home of {@link LayoutProvider}, an adapter's view-type to layout mapping. */
public final class BaseRecyclerAdapter {

    private BaseRecyclerAdapter() {
    }

    public interface LayoutProvider {
        int getViewType(int position);

        int getLayoutId(int viewType);
    }
}
