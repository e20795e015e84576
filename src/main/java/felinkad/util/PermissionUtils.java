/*
 * Checks one runtime permission and opens the system details page for an app, where a denied
 * permission can be granted by hand.
 */
package felinkad.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/** Runtime permissions. */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void openAppSettings(Context context, String packageName) {
        // The package: URI selects which app's details page opens; if no settings activity exists,
        // startActivitySafely only prints the error.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        CommonUtils.startActivitySafely(context, intent);
    }
}
