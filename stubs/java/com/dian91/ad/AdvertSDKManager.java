package com.dian91.ad;

/** Stand-in for the ad SDK's manager (not served by any registry). */
public class AdvertSDKManager {

    public static class AdvertInfo {
        public int actionType;
    }
}
