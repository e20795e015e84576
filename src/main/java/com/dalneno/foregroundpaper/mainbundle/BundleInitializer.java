package com.dalneno.foregroundpaper.mainbundle;

import android.app.Application;

import com.dalneno.foreground.push.PushManager;

/**
 * Starts what waited for the permissions: with them granted, the push service starts now rather
 * than after the main screen's longer delay.
 */
public class BundleInitializer {

    public static void init(Application application, boolean permissionGranted) {
        if (permissionGranted) {
            PushManager.startPushService(application);
        }
    }
}
