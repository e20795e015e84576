/*
 * Rounded image view that first measures normally and then derives one side from the other using a
 * fixed ratio. With mode 0, which is the only value set here, it keeps the width and sets height
 * to width / 0.75, so a width of 300 gives a height of 400.
 */
package com.dalneno.foregroundpaper.mainbundle.follow;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 圆角ImageView
 */

public class FollowsRoundImageView extends RoundedImageView {

    /**
     * 0 keeps the width and derives the height; any other value keeps the height and derives the
     * width.
     */
    private int aspectMode = 0;
    private float aspectRatio = 0.75f;

    public FollowsRoundImageView(Context context) {
        super(context);
    }

    public FollowsRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowsRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with super first gives the width and height that the ratio is applied to.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = getMeasuredWidth();
        int heightSize = getMeasuredHeight();
        if (aspectMode == 0) {
            setMeasuredDimension(widthSize, (int) (widthSize / aspectRatio));
        } else {
            setMeasuredDimension((int) (heightSize * aspectRatio), heightSize);
        }
    }

}
