/*
 * First-run agreement dialog. Agreeing records it through AppSettings and runs the callback given
 * to setCompleteCallback, and declining finishes the activity. The callback has to be set before
 * the user can tap agree.
 */
package com.dalneno.foregroundpaper.mainbundle.ui.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;

/** The first-run agreement. */
public class LoadingDialog extends AlertDialog {
    private Runnable completeCallback;

    public LoadingDialog(Activity activity) {
        super(activity);
        setTitle(R.string.main_agreement_title);
        setMessage(activity.getString(R.string.main_agreement_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.main_agreement_agree), (dialog, which) -> {
            // Recorded before the callback runs, so the agreement is stored even if the callback
            // leaves the screen.
            AppSettings.markPermissionDescShown();
            completeCallback.run();
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.main_agreement_disagree), (dialog, which) ->
                activity.finish());
    }

    public void setCompleteCallback(Runnable completeCallback) {
        this.completeCallback = completeCallback;
    }
}
