/*
 * A permission handler that finishes the activity when permissions end up refused. It takes a
 * snapshot of the permissions missing at construction. After each result that still leaves some
 * missing, it strikes out every permission named in that result. Once every entry in the snapshot
 * is struck, it shows a failure toast and finishes. An empty result finishes at once.
 */
package com.dalneno.foregroundpaper.mainbundle.permission;

import android.app.Activity;
import android.text.TextUtils;

import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;

public class FinishOnDenyPermissionHandler extends RationalePermissionHandler {


    String[] ungrantedPermissions;

    public FinishOnDenyPermissionHandler(Activity activity, String[] permissions) {
        super(activity);
        setPermissions(permissions);
        // The snapshot is taken only once, from the permissions still missing at this moment.
        ungrantedPermissions = getPendingPermissions();
    }

    private boolean isAllRemoved() {
        for (String permission : ungrantedPermissions) {
            if (!TextUtils.isEmpty(permission)) {
                return false;
            }
        }
        return true;
    }

    private void removePermission(String permission) {
        for (int i = 0; i < ungrantedPermissions.length; i++) {
            String p = ungrantedPermissions[i];
            if (!TextUtils.isEmpty(p) && p.equals(permission)) {
                // Entries are set to null instead of being removed, so the array keeps its length
                // and isAllRemoved treats empty entries as struck.
                ungrantedPermissions[i] = null;
            }
        }
    }

    @Override
    protected void onPermissionsResult(String[] permissions, int[] grantResults) {
        super.onPermissionsResult(permissions, grantResults);
        // If everything is now granted, nothing is struck and the activity stays. For example,
        // with a snapshot of {phone, storage}, a result naming only phone strikes phone, leaves
        // storage, and does not finish yet.
        if (!hasAllPermissions()) {
            for (String permission : permissions) {
                removePermission(permission);
            }
            if (isAllRemoved()) {
                ToastUtil.show(R.string.record_permission_check_fail);
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    protected void onPermissionDenied() {
        super.onPermissionDenied();
        ToastUtil.show(R.string.record_permission_check_fail);
        if (activity != null) {
            activity.finish();
        }
    }
}
