/*
 * Toggles a scroll listener that pauses the shared image loader while the list settles after a
 * fling and resumes it on dragging or idle.
 */
package com.dalneno.foregroundpaper.mainbundle.widget.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A RecyclerView that, while listening is enabled, holds back image loading during a fling and
 * resumes it once the list settles.
 */
public class ListenedRecyclerView extends RecyclerView {
    private final OnScrollListener pauseOnFling = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == SCROLL_STATE_SETTLING) {
                // The loader is one shared instance, so this holds back image loads across the
                // whole app until it is resumed.
                ImageLoader.getInstance().pause();
            } else {
                ImageLoader.getInstance().resume();
            }
        }
    };

    public ListenedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableListen(boolean enable) {
        // Removing first keeps repeated enables from registering the listener twice.
        removeOnScrollListener(pauseOnFling);
        if (enable) {
            addOnScrollListener(pauseOnFling);
        }
    }
}
