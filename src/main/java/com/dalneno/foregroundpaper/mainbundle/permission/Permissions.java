/*
 * Holds the default permission list (phone state and external storage) and a helper that opens the
 * app's detail settings. The private constructor blocks instances.
 */
package com.dalneno.foregroundpaper.mainbundle.permission;

import android.Manifest;
import android.content.Context;

import com.dalneno.corelib.util.PermissionUtil;

/**
 * 权限
 */
public class Permissions {

    public static final String[] LAUNCH_MINI_PERMISSIONS = new String[]
            {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    private Permissions() {

    }

    public static void openAppSettings(Context context, String packageName) {
        PermissionUtil.openAppDetailSettings(context, packageName);
    }

}
