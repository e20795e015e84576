/*
 * Reads the current user from LoginManager and either sets the default user icon or passes the
 * avatar URL to Universal Image Loader with round options.
 */
package com.dalneno.foregroundpaper.mainbundle.mine.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu91.account.login.LoginManager;
import com.baidu91.account.login.model.UserInfo;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows the signed-in user's avatar, cut to a circle. */
public class AvatarLoader {

    public static void load(Context context, ImageView view) {
        UserInfo user = LoginManager.getInstance().getUserInfo();
        // With no user or an empty URL, the default icon is set, which also replaces any earlier
        // avatar on a reused view.
        if (user == null || TextUtils.isEmpty(user.avatarUrl)) {
            view.setImageResource(R.drawable.ic_default_user_icon);
        } else {
            ImageLoader.getInstance().displayImage(user.avatarUrl, view, ImageOptions.ROUND_ICON_OPTIONS);
        }
    }

    /**
     * Does the same as load.
     */
    public static void loadAvatar(Context context, ImageView view) {
        load(context, view);
    }
}
