package com.dalneno.corelib.ad;

import android.content.Context;

import com.dian91.ad.AdvertSDKManager;

/** Stand-in for the ad SDK's click reporting. */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void onAdClick(Context context, Context host, AdvertSDKManager.AdvertInfo advertInfo) {
    }
}
