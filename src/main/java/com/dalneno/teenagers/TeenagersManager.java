/*
 * Keeps the teenagers-mode flag in PreferenceStore, changes it through a server call, and
 * announces changes on EventCenter. switchMode posts the new state to the server. Only on success
 * does it store the flag and post EVENT_MODE_CHANGE with KEY_MODE_OPEN in the bundle. showGuide
 * offers the mode in a dialog whose button posts EVENT_ENTER_MODE. A single process-wide instance
 * also holds modeEntered, which is not persisted.
 */
package com.dalneno.teenagers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.http.HttpClient;
import com.dalneno.http.exception.ProtocolException;

import felinkad.dialog.TipDialog;

/** Teenagers mode. */
public class TeenagersManager {
    public static final String EVENT_MODE_CHANGE = "event_teenagers_mode_change";
    public static final String EVENT_ENTER_MODE = "event_enter_teenagers_mode";
    public static final String KEY_MODE_OPEN = "TeenagersModeIsOpenKey";
    private static final String PREF_MODE_OPEN = "teenagers_mode_open";

    private static final TeenagersManager instance = new TeenagersManager();
    /**
     * Set by enterMode and cleared when the mode is stored as closed. While it is set, showGuide
     * stays silent.
     */
    private boolean modeEntered;

    public static TeenagersManager getInstance() {
        return instance;
    }

    public boolean isModeOpen(Context context) {
        return PreferenceStore.getInstance(context).getBoolean(PREF_MODE_OPEN, false);
    }

    public boolean isTeenagersMode(Context context) {
        return isModeOpen(context);
    }

    public void setModeOpen(Context context, boolean open) {
        PreferenceStore.getInstance(context).putBoolean(PREF_MODE_OPEN, open);
        if (!open) {
            modeEntered = false;
        }
    }

    public void enterMode() {
        modeEntered = true;
    }

    /**
     * Blocks on the network, so it must be called off the UI thread. It returns false and leaves
     * the stored flag unchanged when the call fails.
     */
    public boolean switchMode(Context context, boolean open) {
        try {
            HttpClient.url("account/teenagers").param("open", open ? 1 : 0).post().build().execute();
        } catch (ProtocolException e) {
            return false;
        }
        setModeOpen(context, open);
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_MODE_OPEN, open);
        EventCenter.getInstance().post(EVENT_MODE_CHANGE, bundle);
        return true;
    }

    public void showGuide(Activity activity) {
        // The dialog appears only when the mode is neither open nor entered in this process.
        if (modeEntered || isModeOpen(activity)) {
            return;
        }
        TipDialog dialog = new TipDialog(activity, activity.getString(R.string.mode_teenagers),
                activity.getString(R.string.teenagers_guide_message),
                activity.getString(R.string.teenagers_guide_ok), activity.getString(R.string.teenagers_guide_enter));
        dialog.setListener(view -> EventCenter.getInstance().post(EVENT_ENTER_MODE, null));
        dialog.show();
    }
}
