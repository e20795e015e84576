/*
 * Static view helpers. One returns the width of text in a Paint, truncated to an int. The other
 * replaces the start and end padding on every tab of a TabLayout.
 */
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
        return (int) paint.measureText(text);
    }

    public static void setTabPadding(Context context, TabLayout tabLayout, int left, int right) {
        // Relies on the TabLayout's first child being the strip that holds one view per tab. Top
        // and bottom padding are kept.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            ViewCompat.setPaddingRelative(tab, left, tab.getPaddingTop(), right, tab.getPaddingBottom());
        }
    }
}
