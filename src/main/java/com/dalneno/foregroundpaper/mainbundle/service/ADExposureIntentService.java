/*
 * Reports an ad exposure as an analytics event whose label is built from the slot. For example,
 * slot 3 gives the label ad_exposure_3.
 */
package com.dalneno.foregroundpaper.mainbundle.service;

import android.content.Context;

import com.dalneno.corelib.analytics.EventReporter;

/** Ad exposure reports per ad slot. */
public class ADExposureIntentService {

    public static void reportExposure(Context context, int slot) {
        EventReporter.onEvent(context, 80000002, "ad_exposure_" + slot);
    }
}
