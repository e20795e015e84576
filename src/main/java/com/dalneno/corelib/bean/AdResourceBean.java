/*
 * advertInfo is transient, so serialization and Gson skip it and a restored bean has none.
 */
package com.dalneno.corelib.bean;

import com.dian91.ad.AdvertSDKManager;

/** A feed item that is an ad (adFlag 1), with the ad it shows. */
public class AdResourceBean extends ResourceBean {
    public transient AdvertSDKManager.AdvertInfo advertInfo;
}
