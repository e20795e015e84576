/*
 * Shares text through an ACTION_SEND plain-text intent, sent either to one app package or through
 * the system chooser. buildText decides the body: type 0 sends the text as given, and any other
 * type adds the title before the text and a share link built from type and id after it. When no
 * app can take the intent, the user gets a toast and the exception does not escape.
 */
package com.dalneno.foregroundpaper.mainbundle.service.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;

/** Shares a resource as text through Android's share intent. */
public class ShareService {

    public static void share(Context context, int type, String text, String imageUrl, String title, String id) {
        share(context, type, text, imageUrl, title, id, null);
    }

    public static void share(Context context, int type, String text, String imageUrl, String title, String id,
                             String targetPackage) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, buildText(type, text, title, id));
        Intent intent;
        // With a package, the intent goes straight to that app; without one, the chooser lets the
        // user pick an app.
        if (targetPackage != null) {
            send.setPackage(targetPackage);
            intent = send;
        } else {
            intent = Intent.createChooser(send, context.getString(R.string.share_chooser_title));
        }
        // A context that is not an activity, such as an application or a service, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, R.string.share_app_not_installed);
        }
    }

    static String buildText(int type, String text, String title, String id) {
        if (type == 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            sb.append(title).append('\n');
        }
        if (!TextUtils.isEmpty(text)) {
            sb.append(text).append('\n');
        }
        // Example: type 2 with id 15 gives the title, the text, then
        // ApiPaths.resolve("share/2/15"). Each part sits on its own line, and an empty title or
        // text is skipped.
        sb.append(ApiPaths.resolve("share/" + type + "/" + id));
        return sb.toString();
    }
}
