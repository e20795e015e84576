/*
 * Entry point that starts the app's logic through AppLogicBootstrap.init.
 */
package com.dalneno.foregroundpaper.mainbundle.setup;

import android.content.Context;

import com.dalneno.foregroundpaper.mainbundle.logic.AppLogicBootstrap;

/** Once the permissions are there. */
public class SetupHelper {

    public static void setup(Context context) {
        AppLogicBootstrap.init();
    }
}
