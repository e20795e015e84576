package com.dalneno.foregroundpaper.mainbundle;

import android.app.Application;

import felinkad.app.AppContext;

/**
 * The app's Application: makes the application context reachable from anywhere.
 */
public class FPApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
    }
}
