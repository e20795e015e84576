package com.dalneno.teenagers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.http.HttpClient;
import com.dalneno.http.exception.ProtocolException;

import felinkad.dialog.TipDialog;

/**
 * Teenagers mode: the signed-in user's switch, kept on the server and mirrored in a local
 * preference. While it is open the video tab shows one restricted feed and search is blocked.
 * Changes are announced as event_teenagers_mode_change {TeenagersModeIsOpenKey}; a request to
 * turn it on goes out as event_enter_teenagers_mode (the video tab logs in, then opens
 * TeenagersMainActivity).
 */
public class TeenagersManager {
    public static final String EVENT_MODE_CHANGE = "event_teenagers_mode_change";
    public static final String EVENT_ENTER_MODE = "event_enter_teenagers_mode";
    public static final String KEY_MODE_OPEN = "TeenagersModeIsOpenKey";
    private static final String PREF_MODE_OPEN = "teenagers_mode_open";

    private static final TeenagersManager instance = new TeenagersManager();
    /** True once the restricted feed was entered in this run. */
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

    /** Stores the mode as the server told it; announces nothing. */
    public void setModeOpen(Context context, boolean open) {
        PreferenceStore.getInstance(context).putBoolean(PREF_MODE_OPEN, open);
        if (!open) {
            modeEntered = false;
        }
    }

    /** The restricted feed is being shown. */
    public void enterMode() {
        modeEntered = true;
    }

    /**
     * Blocking: turns the mode on or off on the server for the signed-in user, stores it and
     * announces the change. False when the server refused (e.g. not signed in).
     */
    public boolean switchMode(Context context, boolean open) {
        try {
            HttpClient.with(context).url("account/teenagers").param("open", open ? 1 : 0).post().build().execute();
        } catch (ProtocolException e) {
            return false;
        }
        setModeOpen(context, open);
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_MODE_OPEN, open);
        EventCenter.getInstance().post(EVENT_MODE_CHANGE, bundle);
        return true;
    }

    /**
     * The once-shown start-up notice about teenagers mode (not while it is open): "enter" asks
     * the video tab to turn it on.
     */
    public void showGuide(Activity activity) {
        if (modeEntered || isModeOpen(activity)) {
            return;
        }
        TipDialog dialog = new TipDialog(activity, activity.getString(R.string.mode_teenagers),
                activity.getString(R.string.teenagers_guide_message),
                activity.getString(R.string.teenagers_guide_ok), activity.getString(R.string.teenagers_guide_enter));
        dialog.setListener(new TipDialog.Listener() {
            @Override
            public void onPositiveClick(View view) {
                EventCenter.getInstance().post(EVENT_ENTER_MODE, null);
            }

            @Override
            public void onNegativeClick(View view) {
            }
        });
        dialog.show();
    }
}
