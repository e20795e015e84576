package com.dalneno.foregroundpaper.mainbundle.videodetail.loader;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.bean.VideoInfo;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.net.model.PageRequest;
import com.dalneno.foregroundpaper.mainbundle.bean.UserBean;
import com.dalneno.foregroundpaper.mainbundle.bean.ModuleBean;
import com.dalneno.foregroundpaper.mainbundle.message.MessageBean;
import com.dalneno.foregroundpaper.mainbundle.message.MessageCount;
import com.dalneno.foregroundpaper.mainbundle.model.ResourceStat;
import com.dalneno.foregroundpaper.mainbundle.model.UserRelation;
import com.dalneno.foregroundpaper.mainbundle.vip.VipInfo;
import com.dalneno.http.HttpClient;
import com.dalneno.http.exception.ProtocolException;
import com.dalneno.foregroundpaper.mainbundle.message.MessageCounts;
import com.dalneno.videopaper.activity.bean.CommentConfig;
import com.dalneno.videopaper.activity.bean.UserCard;
import com.dalneno.videopaper.activity.model.VideoDetail;
import com.google.gson.JsonObject;

import java.util.List;

import felinkad.app.AppContext;
import felinkad.data.DataResult;

/**
 * Server calls about videos, users and messages. All block: call them off the main thread.
 */
public class VideoDetailLoader {

    /** New messages of the types in the mask (1 praise, 4 followers, 4096 @me, …) since a time in seconds. */
    public static DataResult<MessageCount> loadMessageCount(int typeMask, long since) {
        return HttpClient.with(AppContext.getContext()).url("message/count")
                .param("type", typeMask).param("since", since).build().executeList(MessageCount.class);
    }

    /** Follows the user; true when the server took it. */
    public static boolean follow(Context context, String uid) {
        return post(context, "user/follow", uid);
    }

    public static boolean unfollow(Context context, String uid) {
        return post(context, "user/unfollow", uid);
    }

    private static boolean post(Context context, String path, String uid) {
        try {
            HttpClient.with(context).url(path).param("uid", uid).post().build().execute();
            return true;
        } catch (ProtocolException e) {
            return false;
        }
    }

    /** data is the UserCard of the user. */
    public static DataResult<UserCard> getUserCard(Context context, long uid) {
        return HttpClient.with(context).url("user/card").param("uid", uid).build().executeResult(UserCard.class);
    }

    /** Users whose name has the keyword, a page of the request's size. */
    public static DataResult<UserBean> searchUsers(String keyword, PageRequest request) {
        DataResult<UserBean> result = HttpClient.with(AppContext.getContext()).url("user/search")
                .param("keyword", keyword).param("page", request.pageIndex).param("size", request.pageSize)
                .build().executeList(UserBean.class);
        request.totalCount = result.getPageInfo().totalCount;
        return result;
    }

    /** Blocking: whether the signed-in user has messages of any kind not seen yet. */
    public static boolean hasNewMessages(Context context) {
        MessageCounts counts = MessageCounts.getInstance();
        return counts.getFollowingCount() + counts.getFansCount() + counts.getLikeCount() + counts.getCollectCount() > 0;
    }

    /** data is the user's client config (VideoDetail). */
    public static DataResult<VideoDetail> load(Context context, long uid) {
        return HttpClient.with(context).url("config/user").param("uid", uid).build().executeResult(VideoDetail.class);
    }

    public static boolean followUser(Context context, String uid) {
        return follow(context, uid);
    }

    public static boolean unfollowUser(Context context, String uid) {
        return unfollow(context, uid);
    }

    /** Another user's membership: one VipInfo in items. */
    public static DataResult<VipInfo> getVipInfo(long uid) {
        return HttpClient.with(AppContext.getContext()).url("user/vip").param("uid", uid).build()
                .executeList(VipInfo.class);
    }

    /** Recommended users of the types (a comma list, e.g. "256,512"), a page of the request's size. */
    public static DataResult<UserBean> loadSuperUsers(Context context, String types, PageRequest request) {
        DataResult<UserBean> result = HttpClient.with(context).url("user/super").param("types", types)
                .param("page", request.pageIndex).param("size", request.pageSize).build().executeList(UserBean.class);
        request.totalCount = result.getPageInfo().totalCount;
        return result;
    }

    /** The user's followers (openType 0) or the users the user follows (openType 1). */
    public static DataResult<UserBean> loadFollowerList(Context context, long uid, int openType, PageRequest request) {
        return HttpClient.with(context).url(openType == 1 ? "user/following" : "user/followers").param("uid", uid)
                .param("page", request.pageIndex).param("size", request.pageSize).build().executeList(UserBean.class);
    }

    /**
     * The signed-in user's messages of the types in the mask (2 comments, 32 replies, 1 praise, 4
     * followers, 4096 @me, 8|16|64|512|1024 notices): MessageBean items, newest first. Type 2048
     * gives the ModuleBean modules instead.
     */
    public static DataResult loadList(int type, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("message/list").param("type", type)
                .param("page", page).param("size", size).build()
                .executeList((Class<?>) (type == 2048 ? ModuleBean.class : MessageBean.class));
    }

    /** Reports a video, a user or a comment with the reason; true when the server took it. */
    public static boolean reportVideo(Context context, String resId, String reason) {
        return report(context, "report/video", resId, reason);
    }

    public static boolean reportUser(Context context, String resId, String reason) {
        return report(context, "report/user", resId, reason);
    }

    public static boolean reportComment(Context context, String resId, String reason) {
        return report(context, "report/comment", resId, reason);
    }

    private static boolean report(Context context, String path, String resId, String reason) {
        try {
            HttpClient.with(context).url(path).param("resId", resId).param("reason", reason).post().build().execute();
            return true;
        } catch (ProtocolException e) {
            return false;
        }
    }

    /** The signed-in user's uploads, private ones too, a page of the request. */
    public static DataResult<ResourceBean> loadMyUploads(Context context, PageRequest request) {
        return videoPage(context, "user/uploads", 0, request);
    }

    /** Another user's public uploads. */
    public static DataResult<ResourceBean> loadUserUploads(Context context, String uid, PageRequest request) {
        return videoPage(context, "user/uploads", Long.parseLong(uid), request);
    }

    public static DataResult<ResourceBean> loadCollections(Context context, PageRequest request) {
        return videoPage(context, "user/collections", 0, request);
    }

    /** The videos the signed-in user upvoted; only their resId is filled (see loadVideoDetails). */
    public static DataResult<ResourceBean> loadMyUpvotes(Context context, PageRequest request) {
        return videoPage(context, "user/upvotes", 0, request);
    }

    public static DataResult<ResourceBean> loadUserUpvotes(Context context, PageRequest request, long uid) {
        return videoPage(context, "user/upvotes", uid, request);
    }

    /** uid 0 = the signed-in user. */
    private static DataResult<ResourceBean> videoPage(Context context, String path, long uid, PageRequest request) {
        HttpClient.Builder builder = HttpClient.with(context).url(path).param("page", request.pageIndex)
                .param("size", request.pageSize);
        if (uid != 0) {
            builder.param("uid", uid);
        }
        return builder.build().executeList(ResourceBean.class);
    }

    /** The whole records of the videos (by resId), in the same order. */
    public static DataResult<ResourceBean> loadVideoDetails(Context context, List<ResourceBean> videos) {
        StringBuilder ids = new StringBuilder();
        for (ResourceBean video : videos) {
            ids.append(ids.length() > 0 ? "," : "").append(video.resId);
        }
        return HttpClient.with(context).url("video/list").param("ids", ids).build().executeList(ResourceBean.class);
    }

    /** The signed-in user's upvote state of each video. */
    public static DataResult<ResourceStat> loadResourceStats(Context context, List<String> resIds) {
        StringBuilder ids = new StringBuilder();
        for (String resId : resIds) {
            ids.append(ids.length() > 0 ? "," : "").append(resId);
        }
        return HttpClient.with(context).url("video/stats").param("ids", ids).build().executeList(ResourceStat.class);
    }

    /** data is the VideoInfo of the video (its detail screen). */
    public static DataResult<VideoInfo> loadVideoDetail(Context context, long id) {
        return HttpClient.with(context).url("video/detail").param("id", id).build().executeResult(VideoInfo.class);
    }

    /**
     * The download address the server gives the signed-in user for the video: "" when it is not
     * theirs to download (not bought), null when the server could not be asked.
     */
    public static String getDownloadUrl(Context context, long id) {
        DataResult<JsonObject> result = HttpClient.with(context).url("video/download").param("id", id).build()
                .executeResult(JsonObject.class);
        if (!result.getStatus().isSuccess() || result.data == null) {
            return null;
        }
        JsonObject data = (JsonObject) result.data;
        return data.has("downloadUrl") && !data.get("downloadUrl").isJsonNull() ? data.get("downloadUrl").getAsString() : "";
    }

    /**
     * Upvotes the video for the signed-in user; on success posts event_upvote {videoid} unless
     * quiet. False when the server refused (e.g. not signed in).
     */
    public static boolean upvote(Context context, String videoId, boolean quiet) {
        return changeUpvote(context, "video/upvote", "event_upvote", videoId, quiet);
    }

    /** Takes the upvote back; on success posts event_unupvote {videoid} unless quiet. */
    public static boolean cancelUpvote(Context context, String videoId, boolean quiet) {
        return changeUpvote(context, "video/unupvote", "event_unupvote", videoId, quiet);
    }

    private static boolean changeUpvote(Context context, String path, String event, String videoId, boolean quiet) {
        try {
            HttpClient.with(context).url(path).param("resId", videoId).post().build().execute();
        } catch (ProtocolException e) {
            return false;
        }
        if (!quiet) {
            Bundle bundle = new Bundle();
            bundle.putString("videoid", videoId);
            EventCenter.getInstance().post(event, bundle);
        }
        return true;
    }

    /**
     * data is the CommentConfig: may the signed-in user comment on the author's video.
     *
     * @param refresh not used: the config is always read from the server
     */
    public static DataResult<CommentConfig> loadCommentConfig(Context context, long videoId, long authorUid, boolean refresh) {
        return HttpClient.with(context).url("comment/config").param("videoId", videoId)
                .param("authorUid", authorUid).build().executeResult(CommentConfig.class);
    }

    /** The signed-in user's relations to the videos, in the same order (upvoteState 1 = upvoted). */
    public static DataResult<UserRelation> loadUserRelations(Context context, List<UserRelation> relations) {
        StringBuilder ids = new StringBuilder();
        for (UserRelation relation : relations) {
            ids.append(ids.length() > 0 ? "," : "").append(relation.resourceId);
        }
        return HttpClient.with(context).url("video/relations").param("resIds", ids).build().executeList(UserRelation.class);
    }
}
