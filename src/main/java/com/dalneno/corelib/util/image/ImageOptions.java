/*
 * Builds the shared DisplayImageOptions once, at class load. Every set starts from plain(), which
 * shows the same placeholder while loading, for an empty URI and on failure, and caches both in
 * memory and on disk. Some sets add a rounded-corner or circular displayer. Several constants are
 * aliases of the same instance, so changing one set changes its aliases too.
 */
package com.dalneno.corelib.util.image;

import android.content.res.Resources;

import com.dalneno.corelib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** The Universal Image Loader display options of the app's pictures. */
public class ImageOptions {

    public static final DisplayImageOptions VIDEO_UNIT_ITEM_OPTIONS = plain().build();
    public static final DisplayImageOptions IMAGE_UNIT_ITEM_OPTIONS = VIDEO_UNIT_ITEM_OPTIONS;
    public static final DisplayImageOptions DIY_MAKE_ITEM_OPTIONS = VIDEO_UNIT_ITEM_OPTIONS;
    public static final DisplayImageOptions VIDEO_ROUNDED_OPTIONS =
            plain().displayer(new RoundedBitmapDisplayer(dp(6))).build();
    public static final DisplayImageOptions VIDEO_RECTANGLE_ROUND_ICON_OPTIONS =
            plain().displayer(new RoundedBitmapDisplayer(dp(4))).build();
    public static final DisplayImageOptions ROUND_ICON_OPTIONS =
            plain().displayer(new CircleBitmapDisplayer()).build();
    public static final DisplayImageOptions VIDEO_ROUND_ICON_OPTIONS = ROUND_ICON_OPTIONS;

    private static DisplayImageOptions.Builder plain() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_placeholder)
                .showImageForEmptyUri(R.drawable.image_placeholder)
                .showImageOnFail(R.drawable.image_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true);
    }

    /**
     * Converts dp to px with the system display density, since no Context is at hand during static
     * initialisation. For example, 6 dp at density 2.0 gives 12 px.
     */
    private static int dp(int value) {
        return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
    }
}
