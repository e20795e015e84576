/*
 * Wraps one private SharedPreferences file in a lazily created, process-wide singleton with typed
 * get and put calls. The first getInstance(Context) call builds the store from the application
 * context, so later calls ignore whatever context they pass. The no-argument form takes its
 * context from AppContext. Every typed put goes through apply, which updates memory at once and
 * writes to disk in the background. getPreferences hands out the raw object for callers that need
 * commit or other types.
 */
package com.dalneno.corelib.common;

import android.content.Context;
import android.content.SharedPreferences;

import felinkad.app.AppContext;

/** The app's one key-value store, over a single SharedPreferences file. */
public class PreferenceStore {
    private static final String NAME = "app_preferences";
    private static PreferenceStore instance;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two stores; the null
     * check runs under the lock.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public static PreferenceStore getInstance() {
        return getInstance(AppContext.getContext());
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
