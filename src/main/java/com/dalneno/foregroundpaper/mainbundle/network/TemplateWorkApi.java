package com.dalneno.foregroundpaper.mainbundle.network;

import android.content.Context;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.bean.WallpaperWindowConfigBean;
import com.dalneno.corelib.bean.RecommendItem;
import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.foregroundpaper.mainbundle.model.PaidRecord;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateWorkDetail;
import com.dalneno.http.HttpClient;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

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

    /** A template by id; data is the TemplateBean. */
    public static DataResult<TemplateBean> getTemplate(String templateId) {
        return HttpClient.with(AppContext.getContext()).url("template/detail").param("id", templateId)
                .build().executeResult(TemplateBean.class);
    }

    /**
     * A template's works collection with the page of its works in the sort (0 hottest, 1 newest);
     * data is the TemplateWorkDetail.
     */
    public static DataResult<TemplateWorkDetail> getTopicDetail(String templateId, int sort, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("template/works").param("templateId", templateId)
                .param("sort", sort).param("page", page).param("size", size).build()
                .executeResult(TemplateWorkDetail.class);
    }

    /** A page of the works made with a template, hottest (0) or newest (1) first. */
    public static DataResult<ResourceBean> getTopicWorks(String templateId, int sort, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("template/work_list").param("templateId", templateId)
                .param("sort", sort).param("page", page).param("size", size).build().executeList(ResourceBean.class);
    }

    /** The DIY tab's recommendations: tools and template tags. */
    public static DataResult<RecommendItem> getDiyRecommends() {
        return HttpClient.with(AppContext.getContext()).url("diy/recommend").build().executeList(RecommendItem.class);
    }
}
