/*
 * The first layout only records a baseline. After that, each change in the visible bottom produces
 * one callback, and layouts with an unchanged bottom are ignored.
 */
package com.dalneno.foregroundpaper.mainbundle.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

/**
 * Watches a window's visible area (the soft keyboard shrinks it) and tells its callback when it
 * changed, with the offset to move a popup by.
 */
public class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface Callback {
        void onPositionChanged(boolean useOffset, int x, int y);
    }

    private final Activity activity;
    private final Callback callback;
    private final Rect visible = new Rect();
    /**
     * -1 marks that no layout has been seen yet.
     */
    private int lastBottom = -1;

    public LayoutWatcher(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        if (visible.bottom == lastBottom) {
            return;
        }
        // For example, a decor height of 2000 with a visible bottom of 1200 gives hidden 800 and
        // the call (true, 0, 800). When the bottom returns to 2000 the call is (false, 0, 0).
        int hidden = activity.getWindow().getDecorView().getHeight() - visible.bottom;
        boolean first = lastBottom < 0;
        lastBottom = visible.bottom;
        if (!first) {
            callback.onPositionChanged(hidden > 0, 0, Math.max(0, hidden));
        }
    }
}
