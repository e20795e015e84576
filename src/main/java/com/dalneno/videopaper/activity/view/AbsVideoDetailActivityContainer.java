/*
 * FrameLayout that switches the visibility of one overlay view it holds a reference to.
 */
package com.dalneno.videopaper.activity.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Root of the detail screen. */
public class AbsVideoDetailActivityContainer extends FrameLayout {
    private View overlay;

    public AbsVideoDetailActivityContainer(Context context) {
        super(context);
    }

    /**
     * setOverlay must come before showOverlay or hideOverlay; with no overlay set, those calls
     * throw NullPointerException.
     */
    public void setOverlay(View overlay) {
        this.overlay = overlay;
    }

    public void showOverlay() {
        overlay.setVisibility(VISIBLE);
    }

    public void hideOverlay() {
        overlay.setVisibility(GONE);
    }
}
