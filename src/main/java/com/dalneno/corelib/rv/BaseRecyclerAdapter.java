package com.dalneno.corelib.rv;

/**
 * Home of {@link LayoutProvider}, the view-type and layout mapping an {@link
 * EnhanceRecyclerAdapter} is built with.
 */
public final class BaseRecyclerAdapter {

    private BaseRecyclerAdapter() {
    }

    public interface LayoutProvider {
        int getViewType(int position);

        int getLayoutId(int viewType);
    }
}
