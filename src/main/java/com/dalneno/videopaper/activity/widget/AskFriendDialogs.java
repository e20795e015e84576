/*
 * Builds the dialogs for giving a wallpaper as a present or asking a friend for one, and the link
 * they share. buildAskForExtra makes the link. showGiveDialog puts that link, with uid -1, into
 * the share text sent through ShareService. createAskForDialog only passes the button click on to
 * the caller.
 */
package com.dalneno.videopaper.activity.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.service.share.ShareService;

import felinkad.dialog.TipDialog;

/** Gift dialogs of a wallpaper. */
public class AskFriendDialogs {

    /**
     * Appends id, type, cover, author and the sender uid as query parameters to the resolved
     * present path. A null cover or author is sent as an empty value, and the Uri builder encodes
     * each value.
     */
    public static String buildAskForExtra(String title, String id, int type, String cover, String author, long uid) {
        return Uri.parse(ApiPaths.resolve("present")).buildUpon()
                .appendQueryParameter("id", id)
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("cover", cover == null ? "" : cover)
                .appendQueryParameter("author", author == null ? "" : author)
                .appendQueryParameter("from", String.valueOf(uid))
                .build().toString();
    }

    /**
     * Returns the dialog without showing it; the caller shows it, and onGive runs on the positive
     * button.
     */
    public static TipDialog createAskForDialog(Context context, View.OnClickListener onGive) {
        TipDialog dialog = new TipDialog(context, context.getString(R.string.wallpaper_present_ask_dialog_title),
                context.getString(R.string.wallpaper_present_ask_dialog_message),
                context.getString(R.string.common_button_cancel), context.getString(R.string.wallpaper_present_give));
        dialog.setListener(onGive::onClick);
        return dialog;
    }

    /**
     * Shows the dialog at once and also returns it, so the caller can dismiss it later.
     */
    public static TipDialog showGiveDialog(Context context, String id, int type, String cover, String author) {
        TipDialog dialog = new TipDialog(context, context.getString(R.string.wallpaper_present_give_ready),
                context.getString(R.string.wallpaper_present_give_message),
                context.getString(R.string.common_button_cancel), context.getString(R.string.wallpaper_present_share));
        dialog.setListener(view -> ShareService.share(context, 0, context.getString(R.string.wallpaper_present_give_text,
                buildAskForExtra("", id, type, cover, author, -1L)), cover, "", ""));
        dialog.show();
        return dialog;
    }
}
