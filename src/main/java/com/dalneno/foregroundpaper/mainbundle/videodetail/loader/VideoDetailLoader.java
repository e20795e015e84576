/*
 * Blocking HttpClient calls for videos, users, follows, reports, upvotes, comments and messages.
 * Each method builds one request and returns only once the response is parsed into a DataResult, a
 * boolean or a string, so callers must keep them off the UI thread. Writes go through post, which
 * turns a ProtocolException into false. Paged lists go through users or videoPage. An upvote
 * change also posts an app event unless quiet is set.
 */
package com.dalneno.foregroundpaper.mainbundle.videodetail.loader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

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

/** Server calls about videos, users and messages. */
public class VideoDetailLoader {

    public static DataResult<MessageCount> loadMessageCount(int typeMask, long since) {
        return HttpClient.with(AppContext.getContext()).url("message/count")
                .param("type", typeMask).param("since", since).build().executeList(MessageCount.class);
    }

    /**
     * follow and unfollow differ only in their path. Both return post's answer.
     */
    public static boolean follow(Context context, String uid) {
        return post(HttpClient.with(context).url("user/follow").param("uid", uid));
    }

    public static boolean unfollow(Context context, String uid) {
        return post(HttpClient.with(context).url("user/unfollow").param("uid", uid));
    }

    /**
     * Only ProtocolException maps to false; any other exception reaches the caller. The response
     * body is not read, so true just means execute finished without that exception.
     */
    private static boolean post(HttpClient.Builder request) {
        try {
            request.post().build().execute();
            return true;
        } catch (ProtocolException e) {
            return false;
        }
    }

    public static DataResult<UserCard> getUserCard(Context context, long uid) {
        return HttpClient.with(context).url("user/card").param("uid", uid).build().executeResult(UserCard.class);
    }

    /**
     * Like loadSuperUsers, it also writes the server's total into request; see users.
     */
    public static DataResult<UserBean> searchUsers(String keyword, PageRequest request) {
        return users(HttpClient.with(AppContext.getContext()).url("user/search").param("keyword", keyword), request);
    }

    /**
     * Reads the counters held by the MessageCounts singleton without any network call. Returns
     * true when their sum is above zero: 0, 2, 0 and 0 give true.
     */
    public static boolean hasNewMessages(Context context) {
        MessageCounts counts = MessageCounts.getInstance();
        return counts.getPraiseCount() + counts.getFollowerCount() + counts.getAtMeCount() + counts.getNoticeCount() > 0;
    }

    public static DataResult<VideoDetail> loadUserConfig(Context context, long uid) {
        return HttpClient.with(context).url("config/user").param("uid", uid).build().executeResult(VideoDetail.class);
    }

    /**
     * followUser and unfollowUser forward to follow and unfollow unchanged.
     */
    public static boolean followUser(Context context, String uid) {
        return follow(context, uid);
    }

    public static boolean unfollowUser(Context context, String uid) {
        return unfollow(context, uid);
    }

    public static DataResult<VipInfo> getVipInfo(long uid) {
        return HttpClient.with(AppContext.getContext()).url("user/vip").param("uid", uid).build()
                .executeList(VipInfo.class);
    }

    public static DataResult<UserBean> loadSuperUsers(Context context, String types, PageRequest request) {
        return users(HttpClient.with(context).url("user/super").param("types", types), request);
    }

    /**
     * Side effect: request.totalCount is overwritten with the total from the result's page info,
     * which lets the caller tell whether more pages remain.
     */
    private static DataResult<UserBean> users(HttpClient.Builder builder, PageRequest request) {
        DataResult<UserBean> result = builder.param("page", request.pageIndex).param("size", request.pageSize).build()
                .executeList(UserBean.class);
        request.totalCount = result.getPageInfo().totalCount;
        return result;
    }

    public static DataResult<UserBean> loadFollowerList(Context context, long uid, int openType, int page, int size) {
        // openType 1 loads the users this uid follows; any other value loads its followers.
        return HttpClient.with(context).url(openType == 1 ? "user/following" : "user/followers").param("uid", uid)
                .param("page", page).param("size", size).build().executeList(UserBean.class);
    }

    public static DataResult loadList(int type, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("message/list").param("type", type)
                .param("page", page).param("size", size).build()
                .executeList((Class<?>) (type == 2048 ? ModuleBean.class : MessageBean.class));
    }

    public static boolean reportVideo(Context context, String resId, String reason) {
        return report(context, "report/video", resId, reason);
    }

    public static boolean reportUser(Context context, String resId, String reason) {
        return report(context, "report/user", resId, reason);
    }

    public static boolean reportComment(Context context, String resId, String reason) {
        return report(context, "report/comment", resId, reason);
    }

    /**
     * All three reports share this one post with resId and reason. The path alone decides what is
     * reported.
     */
    private static boolean report(Context context, String path, String resId, String reason) {
        return post(HttpClient.with(context).url(path).param("resId", resId).param("reason", reason));
    }

    public static DataResult<ResourceBean> loadMyUploads(Context context, PageRequest request) {
        return videoPage(context, "user/uploads", 0, request);
    }

    public static DataResult<ResourceBean> loadUserUploads(Context context, String uid, PageRequest request) {
        // uid must be numeric, or Long.parseLong throws NumberFormatException before any request
        // is made.
        return videoPage(context, "user/uploads", Long.parseLong(uid), request);
    }

    public static DataResult<ResourceBean> loadCollections(Context context, PageRequest request) {
        return videoPage(context, "user/collections", 0, request);
    }

    public static DataResult<ResourceBean> loadMyUpvotes(Context context, PageRequest request) {
        return videoPage(context, "user/upvotes", 0, request);
    }

    public static DataResult<ResourceBean> loadUserUpvotes(Context context, PageRequest request, long uid) {
        return videoPage(context, "user/upvotes", uid, request);
    }

    /**
     * A uid of 0 leaves the uid param out entirely. loadMyUploads, loadCollections and
     * loadMyUpvotes rely on that.
     */
    private static DataResult<ResourceBean> videoPage(Context context, String path, long uid, PageRequest request) {
        HttpClient.Builder builder = HttpClient.with(context).url(path).param("page", request.pageIndex)
                .param("size", request.pageSize);
        if (uid != 0) {
            builder.param("uid", uid);
        }
        return builder.build().executeList(ResourceBean.class);
    }

    public static DataResult<ResourceBean> loadVideoDetails(Context context, List<ResourceBean> videos) {
        StringBuilder ids = new StringBuilder();
        for (ResourceBean video : videos) {
            // Joined with commas and no leading comma: ids 3, 5 and 8 give "3,5,8". An empty list
            // sends an empty string.
            ids.append(ids.length() > 0 ? "," : "").append(video.resId);
        }
        return HttpClient.with(context).url("video/list").param("ids", ids).build().executeList(ResourceBean.class);
    }

    public static DataResult<ResourceStat> loadResourceStats(Context context, List<String> resIds) {
        // Same comma join as loadVideoDetails, done with TextUtils.join.
        return HttpClient.with(context).url("video/stats").param("ids", TextUtils.join(",", resIds)).build().executeList(ResourceStat.class);
    }

    public static DataResult<VideoInfo> loadVideoDetail(Context context, long id) {
        return HttpClient.with(context).url("video/detail").param("id", id).build().executeResult(VideoInfo.class);
    }

    public static String getDownloadUrl(Context context, long id) {
        try {
            // Parses the body as a JsonObject and returns its downloadUrl as a string. A
            // ProtocolException gives null.
            return ((JsonObject) HttpClient.with(context).url("video/download").param("id", id).build()
                    .parse(JsonObject.class).execute()).get("downloadUrl").getAsString();
        } catch (ProtocolException e) {
            return null;
        }
    }

    public static boolean upvote(Context context, String videoId, boolean quiet) {
        return changeUpvote(context, "video/upvote", "event_upvote", videoId, quiet);
    }

    public static boolean cancelUpvote(Context context, String videoId, boolean quiet) {
        return changeUpvote(context, "video/unupvote", "event_unupvote", videoId, quiet);
    }

    private static boolean changeUpvote(Context context, String path, String event, String videoId, boolean quiet) {
        // A failed post returns false before any event, so listeners hear only of changes the
        // server accepted.
        if (!post(HttpClient.with(context).url(path).param("resId", videoId))) {
            return false;
        }
        if (!quiet) {
            Bundle bundle = new Bundle();
            // Listeners read the video id under the key videoid. quiet skips the event entirely.
            bundle.putString("videoid", videoId);
            EventCenter.getInstance().post(event, bundle);
        }
        return true;
    }

    public static DataResult<CommentConfig> loadCommentConfig(Context context, long videoId, long authorUid, boolean refresh) {
        // Sends the video and author ids, and parses the answer as a single CommentConfig.
        return HttpClient.with(context).url("comment/config").param("videoId", videoId)
                .param("authorUid", authorUid).build().executeResult(CommentConfig.class);
    }

    public static DataResult<UserRelation> loadUserRelations(Context context, List<UserRelation> relations) {
        StringBuilder ids = new StringBuilder();
        for (UserRelation relation : relations) {
            // Same comma join as loadVideoDetails, here over each relation's resourceId.
            ids.append(ids.length() > 0 ? "," : "").append(relation.resourceId);
        }
        return HttpClient.with(context).url("video/relations").param("resIds", ids).build().executeList(UserRelation.class);
    }
}
