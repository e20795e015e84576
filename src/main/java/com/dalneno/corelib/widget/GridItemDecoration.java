/*
 * Gives every cell the same insets, set in dp and converted to pixels on each call with the view's
 * density. When includeEdge is false, it zeroes the outer insets using GridLayoutManager's span
 * lookup: left for the first span, right for cells that reach the last span, and top for the first
 * row. With any other layout manager, each item counts as a one-span row of its own.
 */
package com.dalneno.corelib.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Spacing (in dp) around each cell of a grid. */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int top;
    private int right;
    private int bottom;
    private boolean includeEdge = true;

    public void setSpacing(int left, int top, int right, int bottom) {
        setSpacing(left, top, right, bottom, true);
    }

    public void setSpacing(int left, int top, int right, int bottom, boolean includeEdge) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        outRect.set(Math.round(left * density), Math.round(top * density),
                Math.round(right * density), Math.round(bottom * density));
        int position = parent.getChildAdapterPosition(view);
        // Items with NO_POSITION, such as ones being removed, keep the full insets.
        if (includeEdge || position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        int row = position;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
            spanCount = manager.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            row = lookup.getSpanGroupIndex(position, spanCount);
        }
        if (spanIndex == 0) {
            outRect.left = 0;
        }
        // With 3 spans, a cell at spanIndex 1 with size 2 ends at 3, so it loses its right inset.
        if (spanIndex + spanSize >= spanCount) {
            outRect.right = 0;
        }
        // getSpanGroupIndex gives the row. In the non-grid fallback, row is the position, so only
        // item 0 loses its top.
        if (row == 0) {
            outRect.top = 0;
        }
    }
}
