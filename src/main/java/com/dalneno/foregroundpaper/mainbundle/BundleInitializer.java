/*
 * Starts the push service for the given application, but only when permissionGranted is true; when
 * it is false, init does nothing at all.
 */
package com.dalneno.foregroundpaper.mainbundle;

import android.app.Application;

import com.dalneno.foreground.push.PushManager;

/** Starts what waited for the permissions. */
public class BundleInitializer {

    public static void init(Application application, boolean permissionGranted) {
        if (permissionGranted) {
            PushManager.startPushService(application);
        }
    }
}
