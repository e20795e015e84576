package com.dalneno.foregroundpaper.mainbundle.network;

import android.content.Context;

import com.dalneno.corelib.bean.ResourceBean;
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

    public static DataResult<PaidRecord> fetchPaidRecord(Context context, long resId, int resType, boolean withUrl) {
        return HttpClient.with(context).url("paid/record").param("resId", resId).param("resType", resType)
                .param("withUrl", withUrl ? 1 : 0).build().executeResult(PaidRecord.class);
    }

    public static DataResult<TopicInfo> searchTopics(String keyword) {
        return HttpClient.with(AppContext.getContext()).url("search/topic").param("keyword", keyword)
                .build().executeList(TopicInfo.class);
    }

    public static DataResult<TopicInfo> getTopicTags(int type, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("topic/tags").param("type", type).param("page", page)
                .param("size", size).build().executeList(TopicInfo.class);
    }

    public static TopicInfo getTopicDetail(String topicId) {
        DataResult<TopicInfo> result = HttpClient.with(AppContext.getContext()).url("topic/detail")
                .param("id", topicId).build().executeResult(TopicInfo.class);
        return (TopicInfo) result.data;
    }

    public static DataResult<TemplateBean> searchTemplates(String keyword, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("search/template").param("keyword", keyword)
                .param("page", page).param("size", size).build().executeList(TemplateBean.class);
    }

    public static <T> DataResult<T> getWallpaperList(int pageType, String resId, String keyword, int page, int size,
                                                     Class<T> itemClass) {
        return HttpClient.with(AppContext.getContext()).url("wallpaper/list").param("pageType", pageType)
                .param("resId", resId).param("keyword", keyword == null ? "" : keyword)
                .param("page", page).param("size", size).build().executeList(itemClass);
    }

    public static DataResult<ResourceBean> searchVideos(String keyword, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("search/video").param("keyword", keyword)
                .param("page", page).param("size", size).build().executeList(ResourceBean.class);
    }

    public static DataResult<ResourceBean> getWeeklyHotVideos(int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("video/weekly").param("page", page)
                .param("size", size).build().executeList(ResourceBean.class);
    }

    public static DataResult<ResourceBean> getWeeklyHotVideos(int size) {
        return getWeeklyHotVideos(1, size);
    }

    public static DataResult<ResourceBean> getTopicNewestList(int page, String topicId, int channelId, int size) {
        return getTopicWorks(topicId, 1, page, size);
    }

    public static DataResult<ResourceBean> getTopicWorks(String topicId, int sort, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("topic/videos").param("topicId", topicId)
                .param("sort", sort).param("page", page).param("size", size).build().executeList(ResourceBean.class);
    }

    public static DataResult<ResourceBean> getFeed(int pageType, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("video/feed").param("pageType", pageType)
                .param("page", page).param("size", size).build().executeList(ResourceBean.class);
    }

    public static DataResult<ResourceBean> loadFollowWorks(String userIds, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("video/follow_works").param("uids", userIds)
                .param("page", page).param("size", size).build().executeList(ResourceBean.class);
    }

    public static DataResult<ResourceBean> getVideoInfo(long resId) {
        return HttpClient.with(AppContext.getContext()).url("video/info").param("resId", resId)
                .build().executeList(ResourceBean.class);
    }

    public static DataResult<WallpaperWindowConfigBean> getWallpaperWindowConfigs(long uid) {
        return HttpClient.with(AppContext.getContext()).url("wallpaper/window").param("uid", uid).build()
                .executeList(WallpaperWindowConfigBean.class);
    }

    public static DataResult<TemplateBean> getTemplate(String templateId) {
        return HttpClient.with(AppContext.getContext()).url("template/detail").param("id", templateId)
                .build().executeResult(TemplateBean.class);
    }

    public static DataResult<TemplateWorkDetail> getTopicDetail(String templateId, int sort, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("template/works").param("templateId", templateId)
                .param("sort", sort).param("page", page).param("size", size).build()
                .executeResult(TemplateWorkDetail.class);
    }

    public static DataResult<RecommendItem> getDiyRecommends() {
        return HttpClient.with(AppContext.getContext()).url("diy/recommend").build().executeList(RecommendItem.class);
    }
}
