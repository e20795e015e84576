/*
 * Opens the foreground config screen with a chosen path and resource id, using whatever activity
 * is current.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment.main;

import android.app.Activity;
import android.content.Context;

import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPForegroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;

import felinkad.app.AppContext;

/** WeChat theme of the earlier main screen. */
public class AdjustWXThemeFragment extends BaseFragment {

    public interface Callback {
    }

    /**
     * Only path and cvResId are used, and cvResId is cast to int, which keeps its low 32 bits. If
     * the current context is not an Activity, nothing opens.
     */
    public void applyResult(int action, String path, long wallpaperId, long cvResId) {
        Context context = AppContext.getCurrentContext();
        if (context instanceof Activity) {
            FPForegroundConfigActivity.startWithPath((Activity) context, path, (int) cvResId);
        }
    }
}
