/*
 * Starts activities from any context and rounds or trims numbers.
 */
package felinkad.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.math.BigDecimal;

/** Activity starts from any context and small number helpers shared by the screens. */
public class CommonUtils {

    public static void startActivity(Context context, Intent intent) {
        // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; an Activity
        // keeps the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Catches only ActivityNotFoundException; other failures still propagate.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            startActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static double round(double value, int scale) {
        // Goes through Double.toString, so the decimal as printed is rounded rather than its
        // binary value: 2.675 to 2 places gives 2.68.
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double roundPrice(double price, int scale) {
        return round(price, scale);
    }

    public static String formatPrice(String price) {
        return formatNumber(price);
    }

    public static String formatNumber(String number) {
        // Drops only a trailing ".0": "12.0" gives "12", while "12.50" stays.
        return number.endsWith(".0") ? number.substring(0, number.length() - 2) : number;
    }
}
