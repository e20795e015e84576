/*
 * Lets a window's content extend under a transparent status bar, and reports that bar's height so
 * layouts can leave room for it; both setup methods only call setTranslucentStatus.
 */
package felinkad.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status bar helpers for screens that draw their content under a see-through status bar. */
public class UiUtils {

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status bar dimension by name; an id of 0 means it was not found,
        // and the height returned is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setTranslucentStatus(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clearing the translucent flag and asking to draw system bar backgrounds is what lets
            // the color set below take effect; the two layout flags let content lie under the bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Below Lollipop the window has no setStatusBarColor, so the translucent status flag
            // is used instead.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setupStatusBar(Window window) {
        setTranslucentStatus(window);
    }

    public static void setupWindow(Window window) {
        setTranslucentStatus(window);
    }
}
