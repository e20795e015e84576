/*
 * Paints a track rectangle and then a fill rectangle sized to the progress before the TextView
 * draws its centered text on top. A value of 100 draws the view as a full, fully opaque button, so
 * it serves as both the idle state and the finished state.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A button that doubles as a progress bar. */
public class ProgressView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int fillColor;
    private int trackColor;
    /**
     * Starting at 100 draws a plain full button until progress is first set.
     */
    private int progress = 100;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setColor(int fillColor, int trackColor, int textColor) {
        this.fillColor = fillColor;
        this.trackColor = trackColor;
        setTextColor(textColor);
        invalidate();
    }

    public void setProgress(int progress, String label) {
        // The label test uses the raw value: 50 shows "Make 50%", while 150 or -5 clamp to 100 or
        // 0 and show just "Make".
        this.progress = Math.max(0, Math.min(100, progress));
        setText(progress < 100 && progress > 0 ? label + " " + this.progress + "%" : label);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(trackColor);
        // The track turns translucent only while progress is below 100.
        paint.setAlpha(progress < 100 ? 110 : 255);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(fillColor);
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        super.onDraw(canvas);
    }
}
