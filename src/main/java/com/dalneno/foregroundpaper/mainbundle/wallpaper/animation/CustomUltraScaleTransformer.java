/*
 * Scales each pager page by how far it sits from the centre, clamped at one page away, so pages
 * further out stay at minScale.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks the pages beside the centred one of a multi-screen pager, down to minScale one page
 * away.
 */
public class CustomUltraScaleTransformer implements ViewPager.PageTransformer {
    private final float minScale;

    public CustomUltraScaleTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        // Example with minScale 0.8: position 0 gives 1.0, position 0.5 gives 1 - 0.2 * 0.5 = 0.9,
        // and position -2 is clamped to 0.8.
        float scale = 1f - (1f - minScale) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
