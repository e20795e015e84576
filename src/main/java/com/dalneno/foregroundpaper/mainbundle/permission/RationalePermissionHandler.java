/*
 * A concrete requester with dialogs for five known permissions. By default it asks for
 * LAUNCH_MINI_PERMISSIONS under request code 1000. Each result is stored in shared preferences as
 * a granted flag under the permission's name, and PermissionRequester reads that flag later to
 * choose the settings dialog. The rationale dialog covers one permission; the settings dialog
 * lists every pending one. Both dialogs can't be cancelled, and their negative buttons finish the
 * activity.
 */
package com.dalneno.foregroundpaper.mainbundle.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dalneno.corelib.common.AppContextHolder;
import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.util.PermissionUtil;
import com.dalneno.corelib.webview.DialogHelper;
import com.dalneno.foregroundpaper.mainbundle.R;

import java.util.ArrayList;

public class RationalePermissionHandler extends PermissionRequester {

    /**
     * Fixed, with no setter, so the hosting activity must pass results carrying 1000 to
     * handleResult.
     */
    private int requestCode = 1000;

    /**
     * Replaced by setPermissions, and read again on each getPendingPermissions call.
     */
    private String[] permissions = Permissions.LAUNCH_MINI_PERMISSIONS;

    public RationalePermissionHandler(Activity activity) {
        super(activity);
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String[] getPendingPermissions() {
        // Rebuilt from live checks on each call, so the list shrinks as permissions are granted.
        // When nothing is missing, it returns null instead of an empty array.
        ArrayList<String> list = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            boolean granted = PermissionUtil.hasPermission(activity, permission);
            if (!granted) {
                list.add(permission);
            }
        }
        return list.isEmpty() ? null : list.toArray(new String[list.size()]);
    }

    @Override
    protected void onPermissionsResult(String[] permissions, int[] grantResults) {
        // Each permission is written under its own key, so the loop order does not matter. apply
        // writes to disk in the background.
        for (int i = permissions.length - 1; i >= 0; i--) {
            String name = permissions[i];
            int grantResult = grantResults[i];
            PreferenceStore.getInstance(AppContextHolder.getContext()).getPreferences().edit().putBoolean(name, isGranted(grantResult)).apply();
        }
    }

    @Override
    protected void onPermissionDenied() {

    }

    @Override
    public void showSettingsDialog() {
        // Labels are joined with commas in pending order. For example, {READ_PHONE_STATE,
        // WRITE_EXTERNAL_STORAGE} gives the device label, then a comma, then the storage label. A
        // permission outside the five known ones adds no label.
        String[] permissions = getPendingPermissions();
        if (permissions != null && permissions.length != 0) {
            StringBuilder builder = new StringBuilder("");
            for (int i = 0; i < permissions.length; i++) {
                String name = permissions[i];
                if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(name)) {
                    builder.append(activity.getString(R.string.permission_location));
                } else if (Manifest.permission.READ_PHONE_STATE.equals(name)) {
                    builder.append(activity.getString(R.string.permission_device));
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(name)) {
                    builder.append(activity.getString(R.string.permission_storage));
                } else if (Manifest.permission.CAMERA.equals(name)) {
                    builder.append(activity.getString(R.string.permission_camera));
                } else if (Manifest.permission.RECORD_AUDIO.equals(name)) {
                    builder.append(activity.getString(R.string.permission_audio_record));
                }
                if (i != (permissions.length - 1)) {
                    builder.append(",");
                }
            }
            String appName = activity.getString(R.string.app_name);
            // appName fills two of the message's format arguments, with the label list between
            // them.
            String msg = activity.getString(R.string.permission_notask_dialog_msg, appName, builder, appName);
            Dialog dialog = DialogHelper.createDialog(
                    activity,
                    activity.getString(R.string.permission_notask_dialog_title),
                    msg,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button opens the app's settings and then finishes; the
                            // negative button only finishes.
                            dialog.dismiss();
                            Permissions.openAppSettings(activity, activity.getPackageName());
                            activity.finish();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    }
            );
            // Both cancel paths are turned off, so the dialog closes only through one of its two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected void showRationale(final String permission) {
        // Location sets no title, and an unknown permission sets none of the three strings. The
        // check below then falls back to the generic title built from the label, which is empty
        // for an unknown permission.
        String text = "";
        String rationale = "";
        String title = "";
        String appName = activity.getString(R.string.app_name);
        if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            text = activity.getString(R.string.permission_location);
            rationale = activity.getString(R.string.permission_rationale_msg_location, text, appName);
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            text = activity.getString(R.string.permission_device);
            rationale = activity.getString(R.string.permission_rationale_msg_device);
            title = activity.getString(R.string.permission_rationale_title_device);
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            text = activity.getString(R.string.permission_storage);
            rationale = activity.getString(R.string.permission_rationale_msg_storage);
            title = activity.getString(R.string.permission_rationale_title_storage);
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            text = activity.getString(R.string.permission_camera);
            rationale = activity.getString(R.string.permission_rationale_msg_camera);
            title = activity.getString(R.string.permission_rationale_title_record);
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            text = activity.getString(R.string.permission_audio_record);
            rationale = activity.getString(R.string.permission_rationale_msg_audio);
            title = activity.getString(R.string.permission_rationale_title_audio);
        }
        if (TextUtils.isEmpty(title)) {
            title = activity.getString(R.string.permission_rationale_title, text);
        }
        Dialog dialog = DialogHelper.createDialog(
                activity,
                title,
                rationale,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks again for only this permission, under the same request code, so the
                        // answer returns through handleResult.
                        requestSinglePermission(permission);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
