package com.dian91.ad;

/**
 * Stand-in for the ad SDK's manager (not served by any registry): only its ad record. No ad is
 * served here, so no feed holds one.
 */
public class AdvertSDKManager {

    /** An ad: its id and what a tap on it does. */
    public static class AdvertInfo {
        public String id;
        public int actionType;
    }
}
