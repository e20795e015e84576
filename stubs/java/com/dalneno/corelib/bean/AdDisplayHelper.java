package com.dalneno.corelib.bean;

import com.dian91.ad.AdvertSDKManager;

/** Stand-in for the ad SDK's action runner (what a tapped ad opens). */
public class AdDisplayHelper {

    public AdDisplayHelper(int actionType) {
    }

    public void setAdvertInfo(AdvertSDKManager.AdvertInfo advertInfo) {
    }

    public boolean isAvailable() {
        return false;
    }

    public void perform() {
    }
}
