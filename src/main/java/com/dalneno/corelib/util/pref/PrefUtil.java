/*
 * Flags read as false until set. This class can only set them to true and never clears them.
 */
package com.dalneno.corelib.util.pref;

import com.dalneno.corelib.common.PreferenceStore;

/** One-shot flags by name in the shared PreferenceStore. */
public class PrefUtil {

    public static boolean isFlagSet(String key) {
        return PreferenceStore.getInstance().getBoolean(key, false);
    }

    public static void setFlag(String key) {
        PreferenceStore.getInstance().putBoolean(key, true);
    }
}
