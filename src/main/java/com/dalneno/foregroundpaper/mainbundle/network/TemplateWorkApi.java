/*
 * Static server calls that each build an HttpClient request on a relative path, add query params
 * and parse the reply synchronously, so callers must stay off the main thread. Most go through
 * api, which takes the app-wide context, and page, which adds the page and size params. List
 * endpoints use executeList with the element class; single objects use executeResult. Each returns
 * the DataResult as parsed, except getTopicDetail.
 */
package com.dalneno.foregroundpaper.mainbundle.network;

import android.content.Context;

import com.dalneno.corelib.bean.TopicInfo;
import com.dalneno.corelib.bean.WallpaperWindowConfigBean;
import com.dalneno.corelib.bean.RecommendItem;
import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.foregroundpaper.mainbundle.model.PaidRecord;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateWorkDetail;
import com.dalneno.http.HttpClient;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import felinkad.app.AppContext;
import felinkad.data.DataResult;

/** Server calls about templates, template works, topics and searches. */
public class TemplateWorkApi {

    /**
     * Unlike the other calls, this one uses the caller's context; withUrl is sent as 1 or 0.
     */
    public static DataResult<PaidRecord> fetchPaidRecord(Context context, long resId, int resType, boolean withUrl) {
        return HttpClient.with(context).url("paid/record").param("resId", resId).param("resType", resType)
                .param("withUrl", withUrl ? 1 : 0).build().executeResult(PaidRecord.class);
    }

    public static DataResult<TopicInfo> searchTopics(String keyword) {
        // A keyword search, not paged, unlike the template and video searches below.
        return api("search/topic").param("keyword", keyword).build().executeList(TopicInfo.class);
    }

    public static DataResult<TopicInfo> getTopicTags(int type, int page, int size) {
        return page("topic/tags", page, size).param("type", type).build().executeList(TopicInfo.class);
    }

    public static TopicInfo getTopicDetail(String topicId) {
        // Returns only the data field, cast to TopicInfo, so the caller can't see the request
        // status.
        return (TopicInfo) api("topic/detail").param("id", topicId).build().executeResult(TopicInfo.class).data;
    }

    public static DataResult<TemplateBean> searchTemplates(String keyword, int page, int size) {
        return page("search/template", page, size).param("keyword", keyword).build().executeList(TemplateBean.class);
    }

    /**
     * itemClass chooses what each element is parsed into, so one endpoint can fill different bean
     * types.
     */
    public static <T> DataResult<T> getWallpaperList(int pageType, String resId, String keyword, int page, int size,
                                                     Class<T> itemClass) {
        return page("wallpaper/list", page, size).param("pageType", pageType).param("resId", resId)
                .param("keyword", keyword == null ? "" : keyword).build().executeList(itemClass);
    }

    public static DataResult<ResourceBean> searchVideos(String keyword, int page, int size) {
        return page("search/video", page, size).param("keyword", keyword).build().executeList(ResourceBean.class);
    }

    public static DataResult<ResourceBean> getWeeklyHotVideos(int page, int size) {
        return page("video/weekly", page, size).build().executeList(ResourceBean.class);
    }

    public static DataResult<ResourceBean> getWeeklyHotVideos(int size) {
        // Always fetches the first page; for example, getWeeklyHotVideos(10) requests video/weekly
        // with page=1 and size=10.
        return getWeeklyHotVideos(1, size);
    }

    public static DataResult<ResourceBean> getTopicNewestList(int page, String topicId, int channelId, int size) {
        // Fixes sort to 1 and reorders the arguments; for example, getTopicNewestList(2, "t", 0,
        // 20) becomes topic/videos with page=2, size=20, topicId=t and sort=1.
        return getTopicWorks(topicId, 1, page, size);
    }

    public static DataResult<ResourceBean> getTopicWorks(String topicId, int sort, int page, int size) {
        return page("topic/videos", page, size).param("topicId", topicId).param("sort", sort).build()
                .executeList(ResourceBean.class);
    }

    public static DataResult<ResourceBean> getFeed(int pageType, int page, int size) {
        return page("video/feed", page, size).param("pageType", pageType).build().executeList(ResourceBean.class);
    }

    public static DataResult<ResourceBean> loadFollowWorks(String userIds, int page, int size) {
        return page("video/follow_works", page, size).param("uids", userIds).build().executeList(ResourceBean.class);
    }

    public static DataResult<ResourceBean> getVideoInfo(long resId) {
        // One resource is requested by id, but the reply is parsed as a list of ResourceBean.
        return api("video/info").param("resId", resId).build().executeList(ResourceBean.class);
    }

    public static DataResult<WallpaperWindowConfigBean> getWallpaperWindowConfigs(long uid) {
        // Unlike most calls, this one takes a uid explicitly instead of relying on the signed-in
        // state.
        return api("wallpaper/window").param("uid", uid).build().executeList(WallpaperWindowConfigBean.class);
    }

    public static DataResult<TemplateBean> getTemplate(String templateId) {
        return api("template/detail").param("id", templateId).build().executeResult(TemplateBean.class);
    }

    public static DataResult<TemplateWorkDetail> getTemplateWorks(String templateId, int sort, int page, int size) {
        // Paged like the list calls, yet the reply is parsed with executeResult into one
        // TemplateWorkDetail, not into a list.
        return page("template/works", page, size).param("templateId", templateId).param("sort", sort).build()
                .executeResult(TemplateWorkDetail.class);
    }

    public static DataResult<RecommendItem> getDiyRecommends() {
        return api("diy/recommend").build().executeList(RecommendItem.class);
    }

    /**
     * Every path here is relative, and the app-wide context lets these static helpers be called
     * without a Context.
     */
    private static HttpClient.Builder api(String path) {
        return HttpClient.with(AppContext.getContext()).url(path);
    }

    /**
     * The shared paging step; every paged call sends the same page and size param names.
     */
    private static HttpClient.Builder page(String path, int page, int size) {
        return api(path).param("page", page).param("size", size);
    }
}
