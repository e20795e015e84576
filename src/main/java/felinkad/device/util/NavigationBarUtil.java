package felinkad.device.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewConfiguration;

/**
 * The system navigation bar.
 */
public class NavigationBarUtil {
    /** True when the device shows an on-screen navigation bar. */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return res.getBoolean(id);
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    /** Its height in pixels, 0 when the system does not say. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
