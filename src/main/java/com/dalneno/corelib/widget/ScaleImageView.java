/*
 * After the normal measure pass, it resizes one side to match the drawable's width-to-height
 * ratio. It uses 9:16 when there is no drawable or the drawable's size is unknown.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** An ImageView that keeps its picture's shape. */
public class ScaleImageView extends AppCompatImageView {
    private int direction = 1;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(int direction) {
        this.direction = direction;
        // Measurement depends on direction, so a change needs a new layout pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        float ratio = 9f / 16f;
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            ratio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        }
        // direction 1 keeps the measured height and derives the width. Any other value keeps the
        // width and derives the height: width 360 with a 16:9 picture gives height 202.
        if (direction == 1) {
            int height = getMeasuredHeight();
            setMeasuredDimension((int) (height * ratio), height);
        } else {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width / ratio));
        }
    }
}
