/*
 * Reads framework resources by name to decide whether a navigation bar exists and how tall it is.
 */
package felinkad.device.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewConfiguration;

/** The system navigation bar. */
public class NavigationBarUtil {
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return res.getBoolean(id);
        }
        // Without that resource, a device lacking a hardware menu key is assumed to show the bar.
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns the configured height even when no bar is shown, so callers pair it with
        // hasNavigationBar.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
