/*
 * Checks and requests the two special permissions the overlay needs: usage access, read through
 * app ops, and drawing over other apps. The check methods answer at once. The request paths show a
 * toast and open the matching system settings screen, so the outcome is known only after the user
 * comes back and a check runs again.
 */
package com.dalneno.foregroundpaper.mainbundle.logic;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;

import felinkad.util.CommonUtils;

/** The two permissions the overlay rests on. */
public class PermissionUtils {

    public static boolean checkPermission(Activity activity) {
        // When access is already granted, nothing is shown.
        if (isPermissionGranted(activity)) {
            return true;
        }
        ToastUtil.show(activity, R.string.fp_usage_permission_tip);
        CommonUtils.startActivitySafely(activity, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        // False here means the user has been sent to settings, not that they refused.
        return false;
    }

    public static boolean isPermissionGranted(Context context) {
        // Usage access through app ops exists only from Lollipop on, so older devices count as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts; MODE_DEFAULT or MODE_IGNORED read as not granted.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Looks at the overlay permission only; usage access is not part of this check.
     */
    public static boolean isPermissionMissing(Context context) {
        return !canDrawOverlays(context);
    }

    public static boolean canDrawOverlays(Context context) {
        // Before Marshmallow the overlay permission is granted at install, so no runtime check is
        // needed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void requestOverlayPermission(Context context) {
        ToastUtil.show(context, R.string.fp_overlay_permission_tip);
        // The package: uri opens the settings page for this app rather than the general list.
        CommonUtils.startActivitySafely(context, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())));
    }
}
