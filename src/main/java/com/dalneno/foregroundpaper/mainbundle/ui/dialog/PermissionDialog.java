/*
 * Dialog about the overlay permission. Both buttons clear the reopen flag in AppSettings so the
 * question is not asked again. The open button also sends the user to the system overlay settings
 * page for this package, with request code 222 coming back to the activity's result handler.
 */
package com.dalneno.foregroundpaper.mainbundle.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;

/** After an upgrade, asks once more for drawing over other apps (the overlay's window). */
public class PermissionDialog extends AlertDialog {

    public PermissionDialog(Activity activity) {
        super(activity);
        setTitle(R.string.main_float_permission_title);
        setMessage(activity.getString(R.string.main_float_permission_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.main_permission_notice_open), (dialog, which) -> {
            // Cleared before leaving for settings, so the flag is off whether or not the user
            // grants the permission.
            AppSettings.setReopenFloatPermission(false);
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), 222);
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.main_permission_later), (dialog, which) ->
                AppSettings.setReopenFloatPermission(false));
    }
}
