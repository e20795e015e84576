/*
 * load returns at once when the user is not signed in or has no uid. Otherwise a pool task fetches
 * the user card and copies its following and follower counts into a new FollowCountInfo, which is
 * then posted to the UI thread. A failed request or empty data never reaches the listener, so the
 * listener keeps whatever it showed before.
 */
package com.dalneno.foregroundpaper.mainbundle.mine.loader;

import android.content.Context;

import com.baidu91.account.login.LoginManager;
import com.dalneno.foregroundpaper.mainbundle.mine.MineContentListener;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import com.dalneno.videopaper.activity.bean.UserCard;
import com.dalneno.videopaper.activity.model.FollowCountInfo;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.ThreadPool;

/**
 * Loads the signed-in user's follow counts off the main thread and hands them to the listener on
 * it.
 */
public class MineDataLoader {
    private final MineContentListener listener;

    public MineDataLoader(MineContentListener listener) {
        this.listener = listener;
    }

    public void load(final Context context) {
        final long uid = LoginManager.getInstance().getUserId(context);
        // Both checks must pass; the uid is read even when not signed in, but it is then not used.
        if (!LoginManager.getInstance().isLoggedIn() || uid == 0) {
            return;
        }
        ThreadPool.execute(() -> {
            // A blocking network call, which is why it runs on the pool thread.
            DataResult<UserCard> result = VideoDetailLoader.getUserCard(context, uid);
            if (result.getStatus().isSuccess() && result.data != null) {
                UserCard card = (UserCard) result.data;
                final FollowCountInfo info = new FollowCountInfo();
                info.followCount = card.followingCount;
                info.followerCount = card.followerCount;
                // The listener is called only on the UI thread, so it can touch views directly.
                AppContext.runOnUiThread(() -> listener.onContentChanged(info));
            }
        });
    }
}
