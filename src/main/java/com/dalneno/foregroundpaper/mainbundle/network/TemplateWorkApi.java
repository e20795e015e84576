package com.dalneno.foregroundpaper.mainbundle.network;

import android.content.Context;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.bean.WallpaperWindowConfigBean;
import com.dalneno.foregroundpaper.mainbundle.model.PaidRecord;
import com.dalneno.http.HttpClient;

import felinkad.app.AppContext;
import felinkad.data.DataResult;

/**
 * Server calls about templates and template works. Blocking: call off the main thread.
 */
public class TemplateWorkApi {

    /**
     * The signed-in user's paid record of a resource; data is null when it was never paid.
     * withUrl asks the server for the download address too.
     */
    public static DataResult<PaidRecord> fetchPaidRecord(Context context, long resId, int resType, boolean withUrl) {
        return HttpClient.with(context).url("paid/record").param("resId", resId).param("resType", resType)
                .param("withUrl", withUrl ? 1 : 0).build().executeResult(PaidRecord.class);
    }

    /**
     * A page of a video feed (page type 1 recommend, 2 found, 3 newest, 4 topic, 5 teenagers);
     * upvoteState tells whether the signed-in user upvoted each.
     */
    public static DataResult<ResourceBean> getFeed(int pageType, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("video/feed").param("pageType", pageType)
                .param("page", page).param("size", size).build().executeList(ResourceBean.class);
    }

    /** A page of the works of the users (ids joined with commas), newest first, with up to 3 comments each. */
    public static DataResult<ResourceBean> loadFollowWorks(String userIds, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("video/follow_works").param("uids", userIds)
                .param("page", page).param("size", size).build().executeList(ResourceBean.class);
    }

    /** The video as feeds show it (counts, latest comments, upvoteState), as a list of one. */
    public static DataResult<ResourceBean> getVideoInfo(long resId) {
        return HttpClient.with(AppContext.getContext()).url("video/info").param("resId", resId)
                .build().executeList(ResourceBean.class);
    }

    /** The wallpaper-window shelves of a user; none when the user has no window. */
    public static DataResult<WallpaperWindowConfigBean> getWallpaperWindowConfigs(long uid) {
        return HttpClient.with(AppContext.getContext()).url("wallpaper/window").param("uid", uid).build()
                .executeList(WallpaperWindowConfigBean.class);
    }
}
