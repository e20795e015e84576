package com.dalneno.foregroundpaper.mainbundle.setup;

import android.content.Context;

import com.dalneno.foregroundpaper.mainbundle.logic.AppLogicBootstrap;

/**
 * Once the permissions are there: the overlay engine starts again, now able to follow the app in
 * front.
 */
public class SetupHelper {

    public static void setup(Context context) {
        AppLogicBootstrap.init();
    }
}
