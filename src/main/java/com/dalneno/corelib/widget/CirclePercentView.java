/*
 * Configures ArcProgress for XML inflation with fixed constructor arguments. All drawing and
 * progress handling live in ArcProgress.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;

/** A ring that fills clockwise from the top with a percentage (0-100). */
public class CirclePercentView extends ArcProgress {
    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs, 3, 0x66FFFFFF);
    }
}
