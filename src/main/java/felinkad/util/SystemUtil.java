/*
 * Reads the battery charge as a percentage from the sticky battery broadcast.
 */
package felinkad.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** Device state read from the system. */
public class SystemUtil {
    public static int getBatteryLevel(Context context) {
        // A null receiver registers nothing and only returns the last sticky battery intent, or
        // null when none was ever sent.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the raw level to 0 to 100, so level 5 of scale 10 gives 50; a missing scale
        // counts as 100, and a scale of 0 or less returns the raw level.
        return scale > 0 ? level * 100 / scale : level;
    }
}
