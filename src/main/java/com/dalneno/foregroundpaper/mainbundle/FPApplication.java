/*
 * Sets up process-wide state once, when the app process starts.
 */
package com.dalneno.foregroundpaper.mainbundle;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import felinkad.app.AppContext;

/** The app's Application. */
public class FPApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // AppContext is set right after super.onCreate because other code, such as
        // DebugConfig.isDebug, reaches the context through AppContext.getContext().
        AppContext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
