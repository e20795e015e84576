package com.dalneno.foregroundpaper.mainbundle.service;

import android.content.Context;

import com.dalneno.corelib.analytics.EventReporter;

/**
 * Ad exposure reports per ad slot. No ad is served here, so only the report is logged.
 */
public class ADExposureIntentService {

    public static void reportExposure(Context context, int slot) {
        EventReporter.onEvent(context, 80000002, "ad_exposure_" + slot);
    }
}
