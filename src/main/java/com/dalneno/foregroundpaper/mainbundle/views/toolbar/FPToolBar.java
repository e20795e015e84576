/*
 * White support Toolbar built in code with the default action-bar height, a dark title, a back
 * arrow, and a one-pixel grey line along its bottom unless that line is turned off.
 */
package com.dalneno.foregroundpaper.mainbundle.views.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.dalneno.foregroundpaper.mainbundle.R;

/** The white title bar of the FP screens. */
public class FPToolBar extends Toolbar {

    private final Paint linePaint = new Paint();
    private boolean bottomLineGone;

    public FPToolBar(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material)));
        setBackgroundColor(Color.WHITE);
        setTitleTextColor(Color.parseColor("#333333"));
        setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        linePaint.setColor(Color.parseColor("#E5E5E5"));
    }

    public void setBottomLineGone(boolean gone) {
        bottomLineGone = gone;
        // Redraws so the line appears or disappears at once.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the line sits on top of them.
        super.dispatchDraw(canvas);
        if (!bottomLineGone) {
            // From getHeight() - 1 to getHeight(): the last pixel row.
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), linePaint);
        }
    }
}
