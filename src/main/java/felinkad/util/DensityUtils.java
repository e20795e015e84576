/*
 * Converts dp and sp to pixels with the given context's display metrics, rounding to nearest by
 * adding 0.5 before truncating.
 */
package felinkad.util;

import android.content.Context;

import felinkad.app.AppContext;

/** dp and sp to pixel conversion and the screen size. */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Example: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dipToPx and dp2px both return dip2px's result.
     */
    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font-size setting, so sp sizes grow with it.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static float getDensity() {
        return AppContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Reads the current display metrics, so the values follow orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
