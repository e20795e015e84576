package com.dalneno.foreground.push;

import android.content.Context;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.event.schedule.ScheduledTask;
import com.dalneno.foregroundpaper.mainbundle.message.MessageCount;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;

import felinkad.data.DataResult;

/** Stand-in for the push SDK (not served by any registry). */
public class PushManager {
    private static final String KEY_CLEARED = "push_message_cleared_at";
    private static final int ALL_TYPES = -1;

    public static ScheduledTask createTask(Runnable task) {
        return new ScheduledTask(task, 60 * 1000L);
    }

    public static void startPushService(Context context) {
    }

    public static long getMessageCount() {
        DataResult<MessageCount> result = VideoDetailLoader.loadMessageCount(ALL_TYPES,
                PreferenceStore.getInstance().getLong(clearedKey(), 0));
        return result.items.isEmpty() ? 0 : result.items.get(0).getCount();
    }

    public static void clearMessageCount() {
        PreferenceStore.getInstance().putLong(clearedKey(), System.currentTimeMillis() / 1000);
    }

    /** The signed-in user's own clear time. */
    private static String clearedKey() {
        return KEY_CLEARED + LoginManager.getInstance().getOpenId();
    }
}
