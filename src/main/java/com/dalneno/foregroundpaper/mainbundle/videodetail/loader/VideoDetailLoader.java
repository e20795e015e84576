package com.dalneno.foregroundpaper.mainbundle.videodetail.loader;

import android.content.Context;

import android.os.Bundle;

import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.net.model.PageRequest;
import com.dalneno.foregroundpaper.mainbundle.bean.UserBean;
import com.dalneno.foregroundpaper.mainbundle.message.MessageCount;
import com.dalneno.foregroundpaper.mainbundle.model.UserRelation;
import com.dalneno.http.HttpClient;
import com.dalneno.http.exception.ProtocolException;
import com.dalneno.videopaper.activity.bean.CommentConfig;
import com.dalneno.videopaper.activity.bean.UserCard;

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

    /** Recommended users of the user types (e.g. "256,512"), a page of the request's size. */
    public static DataResult<UserBean> loadSuperUsers(Context context, String types, PageRequest request) {
        return HttpClient.with(context).url("user/super").param("types", types)
                .param("page", request.pageIndex).param("size", request.pageSize).build().executeList(UserBean.class);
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
