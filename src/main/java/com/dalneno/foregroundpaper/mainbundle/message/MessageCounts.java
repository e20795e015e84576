/*
 * Fetches unread message counts for several message categories through one shared instance that is
 * created on first use. Each getter makes a blocking VideoDetailLoader.loadMessageCount call with
 * a category number and a time value read from UserPreferences. It then reads a single field from
 * the first returned item.
 */
package com.dalneno.foregroundpaper.mainbundle.message;

import felinkad.data.DataResult;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;

/**
 * Description: 各类型消息数量统计
 */

public class MessageCounts {
    private static MessageCounts instance;

    private boolean initialized = false;

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static MessageCounts getInstance() {
        if(instance == null) {
            instance = new MessageCounts();
        }
        return instance;
    }

    public int getPraiseCount() {
        DataResult<MessageCount> result = VideoDetailLoader.loadMessageCount(1, UserPreferences.getInstance().getMessagePraiseCountTime());

        // A null result or an empty item list yields 0. Otherwise only the first item is read,
        // even when more come back.
        return result != null  && result.items.size() > 0 ?
                result.items.get(0).getPraiseCount() : 0;
    }

    public int getFollowerCount() {
        DataResult<MessageCount> result = VideoDetailLoader.loadMessageCount(4, UserPreferences.getInstance().getMessageFollowerCountTime());

        return result != null && result.items.size() > 0 ?
                result.items.get(0).getFollowerCount() : 0;
    }

    public int getAtMeCount() {
        // 1 << 12 is 4096.
        DataResult<MessageCount> result = VideoDetailLoader.loadMessageCount(1 << 12, UserPreferences.getInstance().getMessageAtMeCountTime());

        return result != null && result.items.size() > 0 ?
                result.items.get(0).getCount() : 0;
    }

    public int getNoticeCount() {
        // The addends are distinct powers of two, so their sum, 1624, equals their bitwise OR. As
        // in getAtMeCount, the total is read with getCount rather than a category-specific getter.
        int requestType = 8 + 16 + 64 + 512 + 1024;
        DataResult<MessageCount> result = VideoDetailLoader.loadMessageCount(requestType, UserPreferences.getInstance().getMessageNoticeCountTime());

        return result != null && result.items.size() > 0 ?
                result.items.get(0).getCount() : 0;
    }
}
