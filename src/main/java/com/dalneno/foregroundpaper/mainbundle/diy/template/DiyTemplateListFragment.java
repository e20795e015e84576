/*
 * Holds the item decoration that spaces grid cells of a RecyclerView evenly.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.template;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Home of the template grids' spacing (the template list pages of the other app version live in
 * DiyTemplateTagListActivity).
 */
public class DiyTemplateListFragment {

    public static class EvenItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;
        private final int spanCount;

        public EvenItemDecoration(int space, int spanCount) {
            this.space = space;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            // Splitting the gap by column keeps every cell the same width: with space 12 and 3
            // columns, left/right come out as 12/4, 8/8 and 4/12, each totalling 16, leaving 12 px
            // between and outside cells.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
            // Only the first row gets a top gap; every row gets one below, so rows are spaced
            // evenly.
            outRect.top = position < spanCount ? space : 0;
            outRect.bottom = space;
        }
    }
}
