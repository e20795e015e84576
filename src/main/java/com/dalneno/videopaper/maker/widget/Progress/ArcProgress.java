/*
 * Draws a full track ring and then a white arc over it, sized by progress. An optional
 * CenterTextDraw then paints inside the same bounds. Each setter invalidates the view so the
 * change is redrawn.
 */
package com.dalneno.videopaper.maker.widget.Progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with the progress (0-100), with optional text in its middle. */
public class ArcProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final int trackColor;
    private int progress;
    private CenterTextDraw centerDraw;

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 6, 0x55FFFFFF);
    }

    /**
     * Lets subclasses choose the stroke width in dp, converted to px by the screen density, and
     * the track colour.
     */
    protected ArcProgress(Context context, AttributeSet attrs, int strokeDp, int trackColor) {
        super(context, attrs);
        this.trackColor = trackColor;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeDp * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        // Clamped to 0–100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setOnCenterDraw(CenterTextDraw centerDraw) {
        this.centerDraw = centerDraw;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        // Inset by half the stroke width so the stroke isn't cut off at the view's edges.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(trackColor);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        // Starts at the top (-90°) and sweeps clockwise; a progress of 25 sweeps 90°.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, paint);
        if (centerDraw != null) {
            centerDraw.draw(canvas, bounds, progress);
        }
    }
}
