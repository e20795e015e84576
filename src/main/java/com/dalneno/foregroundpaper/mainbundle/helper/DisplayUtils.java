/*
 * Reports the physical screen size and asks the device whether it supports a feature, found
 * through reflection. The size lookups use the shared AppContext. On API 17 and up, the size comes
 * from the default display's real metrics. Below API 17, or when no WindowManager is returned, it
 * falls back to DensityUtils.
 */
package com.dalneno.foregroundpaper.mainbundle.helper;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import felinkad.app.AppContext;
import felinkad.util.DensityUtils;

public class DisplayUtils {

    public static final int VIVO_NOTCH_IN_SCREEN_VOIO = 0x00000020;
    public static final int VIVO_ROUNDED_IN_SCREEN_VOIO = 0x00000008;

    /**
     * 获取屏幕实际宽度
     */
    public static float getScreenWidth() {
        Context context = AppContext.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                // getRealMetrics counts the areas taken by system bars, so the result can be
                // larger than the space an app window actually gets.
                windowManager.getDefaultDisplay().getRealMetrics(dm);
                return dm.widthPixels;
            }
        }
        return DensityUtils.getScreenWidth(context);
    }

    /**
     * 获取屏幕实际高度
     */
    public static float getScreenHeight() {
        Context context = AppContext.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getRealMetrics(dm);
                return dm.heightPixels;
            }
        }
        return DensityUtils.getScreenHeight(context);
    }

    /**
     * 通过反射调用 android.util.FtFeature 查询屏幕特性是否支持
     */
    public static boolean isFeatureSupported(Context context, int feature) {
        boolean ret = false;
        try {
            // The class is loaded through the caller's class loader, so on a device without it the
            // ClassNotFoundException branch runs and the result stays false.
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            // The method is looked up as a static isFeatureSupport(int), and the Class object
            // passed as receiver is ignored for a static call. If the call returns null, unboxing
            // throws and the Exception branch leaves ret false.
            ret = (Boolean) ftFeature.getMethod("isFeatureSupport", int.class).invoke(ftFeature, feature);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } catch (Throwable e) {}
        // A missing class, a missing method and a failed invocation all end here with false, so
        // callers cannot tell "unsupported" apart from "not available on this device".
        return ret;
    }

}
