/*
 * Paints the progress value as a percentage centred in the ring's bounds; ArcProgress calls draw
 * from its onDraw.
 */
package com.dalneno.videopaper.maker.widget.Progress;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Draws an ArcProgress's percentage as text in its middle. */
public class CenterTextDraw {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CenterTextDraw(int color, int size) {
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    void draw(Canvas canvas, RectF bounds, int progress) {
        // Shifts the baseline so the glyphs are centred vertically: with ascent -30 and descent 8,
        // the baseline sits 11 px below the centre.
        float y = bounds.centerY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(progress + "%", bounds.centerX(), y, paint);
    }
}
