/*
 * Makes ViewPager page vertically: the page transformer undoes each page's sideways slide and
 * shifts it by its height instead, and touch events get their axes swapped before the base class
 * sees them, so its horizontal drag logic follows vertical finger movement.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/** A ViewPager whose pages follow each other from top to bottom. */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, (page, position) -> {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        });
    }

    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // Rescales between the two sizes. For a 1000x2000 view, (100, 500) becomes (250, 200),
            // and applying it twice restores the point.
            event.setLocation(event.getY() / height * width, event.getX() / width * height);
        }
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // Swaps back so child views still get the true coordinates.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }
}
