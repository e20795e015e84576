/*
 * Every overload ends in show(Context, String), which posts a short toast to the UI thread through
 * AppContext.runOnUiThread. The forms without a context use AppContext's context, and showToast
 * and showMessage only delegate.
 */
package com.dalneno.corelib.util;

import android.content.Context;
import android.widget.Toast;

import felinkad.app.AppContext;

/** Short toasts from any thread. */
public class ToastUtil {

    public static void show(int resId) {
        show(AppContext.getContext(), resId);
    }

    public static void show(String text) {
        show(AppContext.getContext(), text);
    }

    public static void show(Context context, int resId) {
        // The string resource is resolved on the calling thread, before the toast is posted.
        show(context, context.getString(resId));
    }

    public static void show(Context context, String text) {
        // The application context is captured so the posted toast does not keep an Activity that
        // may be gone by the time it runs.
        Context appContext = context.getApplicationContext();
        AppContext.runOnUiThread(() -> Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }
}
