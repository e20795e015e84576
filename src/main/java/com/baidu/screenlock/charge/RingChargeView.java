/*
 * Draws the battery reading as one arc stroke that grows counter-clockwise from the top as
 * progress rises. setup derives the radius and stroke width from the style and scale, and it must
 * run before the first draw because onDraw uses the paint it creates.
 */
package com.baidu.screenlock.charge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class RingChargeView extends View {
    private int radius;
    Paint paint;
    int color;
    int strokeWidth;
    private int angle = 0;
    int sweep = 0;

    public RingChargeView(Context context) {
        super(context);
    }

    public void setup(ChargeResource.ProgressStyle style, float scale, int progress) {
        radius = (int) ((style.diameter * scale) / 2.0f);
        // Example: diameter 200, ringRatio 0.1 and scale 1.5 give stroke 15 and outer radius 150,
        // then radius 135 after the stroke is subtracted.
        strokeWidth = (int) ((style.diameter/2.0f) * style.ringRatio * scale);
        radius -= strokeWidth;
        paint = new Paint();
        color = style.color;
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        setProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int centerx = getWidth() / 2;
        int centery = getHeight() / 2;
        RectF rectf = new RectF(centerx - radius,
                centery - radius,
                centerx + radius,
                centery + radius);
        paint.setColor(color);
        // Start angle -90 is twelve o'clock, and the negative sweep runs counter-clockwise.
        canvas.drawArc(rectf, -90, -sweep, false, paint);
        canvas.restore();
    }

    public void setProgress(float percent) {
        // Example: 75 percent gives a 270-degree sweep; float division keeps fractions until the
        // int cast.
        sweep = (int) ((percent / 100) * 360);
        invalidate();
    }
}
