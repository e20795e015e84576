package com.nd.hilauncherdev.framework.view.commonsliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the launcher framework's page indicator (not served by any registry). */
public class CommonLightbar extends View {
    private Drawable normal;
    private Drawable selectedLighter;
    private int gap;
    private int count;
    private int selected;

    public CommonLightbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalLighter(Drawable drawable) {
        normal = drawable;
    }

    public void setSelectedLighter(Drawable drawable) {
        selectedLighter = drawable;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void refresh(int count, int selected) {
        this.count = count;
        update(selected);
    }

    public void update(int selected) {
        this.selected = selected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (normal == null || selectedLighter == null || count == 0) {
            return;
        }
        int size = Math.max(1, normal.getIntrinsicWidth());
        int left = (getWidth() - count * size - (count - 1) * gap) / 2;
        int top = (getHeight() - size) / 2;
        for (int i = 0; i < count; i++) {
            Drawable dot = i == selected ? selectedLighter : normal;
            dot.setBounds(left, top, left + size, top + size);
            dot.draw(canvas);
            left += size + gap;
        }
    }
}
