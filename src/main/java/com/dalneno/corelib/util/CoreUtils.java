/*
 * Initialises the Universal Image Loader singleton with its default configuration on the
 * application context. Later calls see isInited and do nothing.
 */
package com.dalneno.corelib.util;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import felinkad.app.AppContext;

/** Sets up the core helpers the screens rest on (the image loader) if the application has not. */
public class CoreUtils {

    public static void init() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(AppContext.getContext()));
        }
    }
}
