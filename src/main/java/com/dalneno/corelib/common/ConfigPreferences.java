/*
 * Lazily creates one shared instance that keeps the first caller's context. It reads and writes
 * typed values in the store that PreferenceStore returns.
 */
package com.dalneno.corelib.common;

import android.content.Context;
import android.content.SharedPreferences;

/** Base of the app's typed preference classes. */
public class ConfigPreferences {
    private static ConfigPreferences instance;
    protected final Context context;

    protected ConfigPreferences(Context context) {
        this.context = context;
    }

    /**
     * Always builds the base class, so a subclass needs its own factory. The method is
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ConfigPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigPreferences(context);
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return PreferenceStore.getInstance(context).getPreferences();
    }

    public void setVideoPlayDetail(int release) {
        // apply writes asynchronously. The getter returns 0 while no value is saved.
        getPreferences().edit().putInt("videoplay_bf_Detail", release).apply();
    }

    public int getVideoPlayDetail() {
        return getPreferences().getInt("videoplay_bf_Detail", 0);
    }
}
