package felinkad.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * Facts about the device and the installed app.
 */
public class DeviceUtils {

    /** MIUI (Xiaomi) or Flyme (Meizu), ROMs that handle the status bar and overlays their own way. */
    public static boolean isSpecialRom() {
        String maker = Build.MANUFACTURER.toLowerCase(Locale.US);
        return maker.contains("xiaomi") || maker.contains("meizu");
    }

    /** The app's versionCode, 0 if the package cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** True on stock-like ROMs, where the system overlay permission is the one the app asks for. */
    public static boolean isCompatible() {
        return !isSpecialRom();
    }
}
