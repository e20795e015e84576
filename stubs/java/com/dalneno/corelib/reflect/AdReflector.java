package com.dalneno.corelib.reflect;

import android.app.Activity;
import android.view.View;

/** Stand-in for the ad SDK's banner. */
public class AdReflector {

    public static View createBannerAdView(Activity activity) {
        return null;
    }

    public static void loadBannerAd(View bannerView, int slot) {
    }

    public static void pauseBannerAd(View bannerView) {
    }

    public static void resumeBannerAd(View bannerView) {
    }
}
