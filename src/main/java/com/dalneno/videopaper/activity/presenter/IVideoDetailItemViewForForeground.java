/*
 * Abstract FrameLayout that only forwards the three standard view constructors to super, so it
 * adds no behaviour of its own. Subclasses supply the content, and the attribute constructors
 * allow inflation from XML layouts.
 */
package com.dalneno.videopaper.activity.presenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Base of one page of the foreground video detail pager. */
public abstract class IVideoDetailItemViewForForeground extends FrameLayout {

    public IVideoDetailItemViewForForeground(Context context) {
        super(context);
    }

    public IVideoDetailItemViewForForeground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IVideoDetailItemViewForForeground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
