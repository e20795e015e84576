/*
 * Forwards the activity, resource type, resource id and commodity to CoreHelper.openCommodity and
 * does nothing else.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper;

import android.app.Activity;

import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.reflect.CoreHelper;

/** Opens a commodity offered with a wallpaper. */
public class CommodityLauncher {

    public static void launch(Activity activity, int resType, long resId, CommodityEnterBean commodity) {
        CoreHelper.openCommodity(activity, resType, resId, commodity);
    }
}
