/*
 * An abstract flow for asking an Activity's runtime permissions. requestPermissions works in
 * order: it shows a rationale dialog if the system asks for one; otherwise it shows a settings
 * dialog if an earlier denial is stored in preferences; otherwise it sends the system request.
 * handleResult sends results carrying this request code to onPermissionDenied when they are empty,
 * or to onPermissionsResult otherwise. Subclasses supply the pending permissions, the request code
 * and both dialogs.
 */
package com.dalneno.foregroundpaper.mainbundle.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.dalneno.corelib.common.AppContextHolder;
import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.util.PermissionUtil;

public abstract class PermissionRequester {

    protected Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public void requestPermissions() {
        String[] permissions = getPendingPermissions();
        if (permissions != null) {
            if (hasAllPermissions()) {
                return;
            }
            for (String permission : permissions) {
                // Only the first permission that needs a rationale gets a dialog, and the method
                // returns, so no system request is sent in the same call.
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    showRationale(permission);
                    return;
                }
            }
            for (String permission : permissions) {
                // Preferences are keyed by permission name. A stored false means an earlier result
                // was a denial, so the user is sent to settings instead. A missing key means the
                // permission was never asked, so the check moves on.
                if (PreferenceStore.getInstance(AppContextHolder.getContext()).getPreferences().contains(permission) && !PreferenceStore.getInstance(AppContextHolder.getContext()).getPreferences().getBoolean(permission, false)) {
                    showSettingsDialog();
                    return;
                }
            }
            activity.requestPermissions(permissions, getRequestCode());
        }
    }

    public boolean handleResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == getRequestCode()) {
            // Empty result arrays happen when the request interaction is cancelled.
            if (grantResults.length == 0) {
                onPermissionDenied();
            } else {
                onPermissionsResult(permissions, grantResults);
            }
            return true;
        }
        return false;
    }

    public abstract int getRequestCode();

    public abstract String[] getPendingPermissions();

    public boolean hasAllPermissions() {
        String[] permissions = getPendingPermissions();
        // A null or empty pending list counts as all granted.
        if (permissions != null && permissions.length != 0) {
            for (String permission : permissions) {
                if (!PermissionUtil.hasPermission(activity, permission)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    protected boolean isGranted(int grantedResult) {
        return grantedResult == PackageManager.PERMISSION_GRANTED;
    }

    protected void requestSinglePermission(String permission) {
        // Uses the same request code, so the result comes back through handleResult.
        activity.requestPermissions(new String[]{permission}, getRequestCode());
    }

    protected abstract void onPermissionsResult(String[] permissions, int[] grantResults);

    protected abstract void onPermissionDenied();

    public abstract void showSettingsDialog();

    protected abstract void showRationale(String permission);

}
