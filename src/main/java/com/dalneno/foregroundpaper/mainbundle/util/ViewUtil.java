package com.dalneno.foregroundpaper.mainbundle.util;

import android.content.Context;
import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

/** Small view helpers. */
public class ViewUtil {

    public static int measureTextWidth(Paint paint, String text) {
        return text == null ? 0 : (int) paint.measureText(text);
    }

    public static void setTabPadding(Context context, TabLayout tabLayout, int left, int right) {
        if (tabLayout.getChildCount() == 0) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            ViewCompat.setPaddingRelative(tab, Math.max(0, left), tab.getPaddingTop(), Math.max(0, right), tab.getPaddingBottom());
        }
    }
}
