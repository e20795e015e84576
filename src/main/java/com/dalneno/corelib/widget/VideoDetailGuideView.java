/*
 * Draws nothing until setDoDraw(true). Then it dims its whole area with a translucent black fill
 * and, for TYPE_TOUCH, draws a guide string centred horizontally. Both setters invalidate, so a
 * change shows on the next draw.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dalneno.foregroundpaper.mainbundle.R;

/** First-run guide over a detail page. */
public class VideoDetailGuideView extends View {
    public static final int TYPE_TOUCH = 1;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int type = TYPE_TOUCH;
    private boolean doDraw;

    public VideoDetailGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // An 18 sp text size, scaled by the user's font-size setting through scaledDensity.
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setDoDraw(boolean doDraw) {
        this.doDraw = doDraw;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!doDraw) {
            return;
        }
        canvas.drawColor(0x99000000);
        if (type == TYPE_TOUCH) {
            // drawText's y is the baseline, so the text sits slightly above the vertical centre.
            canvas.drawText(getResources().getString(R.string.video_detail_guide_touch), getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }
}
