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

/**
 * Server calls about templates, template works, topics and searches. Blocking: call off the main
 * thread.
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

    /** Topics whose name or description has the keyword, all in one list. */
    public static DataResult<TopicInfo> searchTopics(String keyword) {
        return HttpClient.with(AppContext.getContext()).url("search/topic").param("keyword", keyword)
                .build().executeList(TopicInfo.class);
    }

    /** The topics open for posting, which a published video can be tagged with (type 0: all). */
    public static DataResult<TopicInfo> getTopicTags(int type, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("topic/tags").param("type", type).param("page", page)
                .param("size", size).build().executeList(TopicInfo.class);
    }

    /** The topic, or null when it cannot be had. */
    public static TopicInfo getTopicDetail(String topicId) {
        DataResult<TopicInfo> result = HttpClient.with(AppContext.getContext()).url("topic/detail")
                .param("id", topicId).build().executeResult(TopicInfo.class);
        return (TopicInfo) result.data;
    }

    /** Templates whose name has the keyword, a page. */
    public static DataResult<TemplateBean> searchTemplates(String keyword, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("search/template").param("keyword", keyword)
                .param("page", page).param("size", size).build().executeList(TemplateBean.class);
    }

    /**
     * A page of the wallpaper list of a page type (16 foreground search, 17 WeChat-cover search)
     * for a resource id and keyword.
     */
    public static <T> DataResult<T> getWallpaperList(int pageType, String resId, String keyword, int page, int size,
                                                     Class<T> itemClass) {
        return HttpClient.with(AppContext.getContext()).url("wallpaper/list").param("pageType", pageType)
                .param("resId", resId).param("keyword", keyword == null ? "" : keyword)
                .param("page", page).param("size", size).build().executeList(itemClass);
    }

    /** Videos whose title or description has the keyword, a page. */
    public static DataResult<ResourceBean> searchVideos(String keyword, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("search/video").param("keyword", keyword)
                .param("page", page).param("size", size).build().executeList(ResourceBean.class);
    }

    /** A page of this week's ranking, most played first; date is the ranking's week ("yyyy-MM-dd"). */
    public static DataResult<ResourceBean> getWeeklyHotVideos(int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("video/weekly").param("page", page)
                .param("size", size).build().executeList(ResourceBean.class);
    }

    /** The first page of this week's ranking. */
    public static DataResult<ResourceBean> getWeeklyHotVideos(int size) {
        return getWeeklyHotVideos(1, size);
    }

    /** A page of a topic's videos, newest first. The channel only names the list on the client. */
    public static DataResult<ResourceBean> getTopicNewestList(int page, String topicId, int channelId, int size) {
        return getTopicWorks(topicId, 1, page, size);
    }

    /** A page of a topic's videos (or a template's works): sort 0 most played first, 1 newest first. */
    public static DataResult<ResourceBean> getTopicWorks(String topicId, int sort, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("topic/videos").param("topicId", topicId)
                .param("sort", sort).param("page", page).param("size", size).build().executeList(ResourceBean.class);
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

    /** The DIY tab's recommendations: tools and template tags. */
    public static DataResult<RecommendItem> getDiyRecommends() {
        return HttpClient.with(AppContext.getContext()).url("diy/recommend").build().executeList(RecommendItem.class);
    }
}
