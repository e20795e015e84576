/*
 * Dialog that sends the user to system settings for a missing permission. setFromSettings picks
 * both the message and the destination. When true, the message says the permission is still
 * missing and the app details page opens with request code 111. When false, the usage access
 * settings open with request code 222. The message is set only there, so call it before show.
 */
package com.dalneno.foregroundpaper.mainbundle.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.dalneno.foregroundpaper.mainbundle.R;

/**
 * Tells the user the app still lacks usage access (which app is in front, for the overlay's
 * scenes) and opens the system's screen for it.
 */
public class UpdateNoticeDialog extends AlertDialog {
    private final Activity activity;
    private boolean fromSettings;

    public UpdateNoticeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setTitle(R.string.main_permission_notice_title);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.main_permission_notice_open), (dialog, which) ->
                openSettings());
        // With a null listener, the later button only dismisses the dialog.
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.main_permission_later), (OnClickListener) null);
    }

    public void setFromSettings(boolean fromSettings) {
        this.fromSettings = fromSettings;
        setMessage(activity.getString(fromSettings ? R.string.main_permission_notice_still_missing
                : R.string.main_permission_notice_message));
    }

    private void openSettings() {
        if (fromSettings) {
            activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())), 111);
        } else {
            activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 222);
        }
    }
}
