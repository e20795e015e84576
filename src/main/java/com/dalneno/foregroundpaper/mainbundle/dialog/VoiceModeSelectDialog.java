/*
 * Shows a two-button alert that reports whether a video wallpaper should play with sound or muted.
 * The listener must be set before show, because both buttons call it without a check. The alert
 * closes itself on either button.
 */
package com.dalneno.foregroundpaper.mainbundle.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.dalneno.foregroundpaper.mainbundle.R;

/** Asks once how a video wallpaper plays. */
public class VoiceModeSelectDialog {

    public interface OnModeSelectedListener {
        void onModeSelected(boolean mute);
    }

    private final Context context;
    private OnModeSelectedListener listener;

    public VoiceModeSelectDialog(Context context) {
        this.context = context;
    }

    public void setOnModeSelectedListener(OnModeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Not cancelable, so back or an outside touch can't close it without an answer. The positive
     * button means sound (mute false) and the negative button means mute (true).
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.voice_mode_select_title)
                .setMessage(R.string.voice_mode_select_message)
                .setCancelable(false)
                .setPositiveButton(R.string.voice_mode_sound, (dialog, which) -> listener.onModeSelected(false))
                .setNegativeButton(R.string.voice_mode_mute, (dialog, which) -> listener.onModeSelected(true))
                .show();
    }
}
