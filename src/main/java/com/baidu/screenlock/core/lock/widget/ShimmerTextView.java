/*
 * Draws the text with a gradient shader that moves across it on each frame. While a shimmer color
 * is set, the view redraws itself every 30 ms.
 */
package com.baidu.screenlock.core.lock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.widget.TextView;

/** A text with a bright band sweeping over it (the charging screen's "swipe" hint). */
public class ShimmerTextView extends TextView {
    private static final long SWEEP_MS = 1500;

    private int baseColor;
    private int shimmerColor;
    private LinearGradient gradient;
    private final Matrix matrix = new Matrix();
    private long start;

    public ShimmerTextView(Context context) {
        super(context);
    }

    public void setColor(int base, int shimmer) {
        baseColor = base;
        shimmerColor = shimmer;
        setTextColor(base);
        // Dropping the gradient makes the next draw rebuild it with the new colors and restart the
        // sweep timing.
        gradient = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shimmerColor != 0 && getWidth() > 0) {
            if (gradient == null) {
                // The band spans one text width and starts fully left of the text. CLAMP paints
                // baseColor outside it.
                gradient = new LinearGradient(-getWidth(), 0, 0, 0, new int[]{baseColor, shimmerColor, baseColor},
                        new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
                start = System.currentTimeMillis();
            }
            float progress = (System.currentTimeMillis() - start) % SWEEP_MS / (float) SWEEP_MS;
            // Shifts by up to two widths. For width 300 at 750 ms, progress is 0.5, so the shift
            // is 300 px and the band is centered on the text.
            matrix.setTranslate(2 * getWidth() * progress, 0);
            gradient.setLocalMatrix(matrix);
            getPaint().setShader(gradient);
            postInvalidateDelayed(30);
        } else {
            // A zero shimmer color or zero width leaves the plain text color.
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
