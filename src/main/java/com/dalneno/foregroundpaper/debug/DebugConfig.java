/*
 * Reports whether the running app is a debuggable build by testing the FLAG_DEBUGGABLE bit in the
 * application info that AppContext supplies.
 */
package com.dalneno.foregroundpaper.debug;

import android.content.pm.ApplicationInfo;

import felinkad.app.AppContext;

/** Whether this is a debuggable build. */
public class DebugConfig {
    public static boolean isDebug() {
        return (AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
