package com.dalneno.teenagers;

import android.content.Context;

import com.dalneno.corelib.common.PreferenceStore;

/**
 * Teenager mode: a restricted mode the user turns on; its state is kept in the app's preferences.
 */
public class TeenagersManager {
    static final String KEY_MODE_OPEN = "teenagers_mode_open";
    private static final TeenagersManager instance = new TeenagersManager();

    public static TeenagersManager getInstance() {
        return instance;
    }

    public boolean isTeenagersMode(Context context) {
        return PreferenceStore.getInstance(context).getBoolean(KEY_MODE_OPEN, false);
    }
}
