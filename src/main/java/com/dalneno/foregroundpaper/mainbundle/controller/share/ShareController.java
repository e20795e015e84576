/*
 * Shares the app through ShareService from a host activity. The host sets the activity, the
 * callback and the share type, then calls share(). Only TYPE_APP is handled; any other type
 * reports a failure through the callback. release drops the activity and callback references, so
 * the controller no longer holds the screen.
 */
package com.dalneno.foregroundpaper.mainbundle.controller.share;

import android.app.Activity;
import android.content.Intent;

import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.service.share.ShareService;
import com.dalneno.foregroundpaper.share.ShareManager;

/** Shares the app from a screen through ShareService (the system's share chooser). */
public class ShareController {
    /**
     * The only type share() accepts; resetState sets the type back to 0, which share() then
     * rejects.
     */
    public static final int TYPE_APP = 1;

    private final int iconRes;
    private Activity activity;
    private ShareManager.ShareCallback callback;
    private int shareType;

    public ShareController(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ShareManager.ShareCallback callback) {
        this.callback = callback;
    }

    public void handleIntent(Intent intent) {
    }

    public void handleNewIntent(Intent intent) {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * With no activity set, nothing happens and no callback is made.
     */
    public void share() {
        if (activity == null) {
            return;
        }
        if (shareType != TYPE_APP) {
            if (callback != null) {
                callback.onShareFailed("unknown share type " + shareType);
            }
            return;
        }
        String title = activity.getString(R.string.app_name);
        // The share text is the resource string filled with the app name and the resolved
        // files/app.html address.
        String text = activity.getString(R.string.share_app_text, title, ApiPaths.resolve("files/app.html"));
        // The image is an android.resource URI pointing at iconRes inside this package.
        ShareService.share(activity, 0, text, "android.resource://" + activity.getPackageName() + "/" + iconRes, title, "");
        // Success is reported as soon as the share is handed to ShareService, not when the user
        // finishes sharing.
        if (callback != null) {
            callback.onShareSucceeded();
        }
    }

    public void resetState() {
        shareType = 0;
    }

    public void release() {
        activity = null;
        callback = null;
    }
}
