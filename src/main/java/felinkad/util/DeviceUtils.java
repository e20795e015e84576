/*
 * Answers device and app questions from Build and PackageManager.
 */
package felinkad.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/** Facts about the device and the installed app. */
public class DeviceUtils {

    public static boolean isSpecialRom() {
        // Lower-casing with Locale.US keeps the match stable under locales such as Turkish.
        String maker = Build.MANUFACTURER.toLowerCase(Locale.US);
        // Substring match against two manufacturer names, so any name containing them also counts.
        return maker.contains("xiaomi") || maker.contains("meizu");
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown version.
            return 0;
        }
    }

    public static boolean isCompatible() {
        // True exactly when the manufacturer check above is false.
        return !isSpecialRom();
    }
}
