package com.dalneno.foregroundpaper.mainbundle.videodetail.loader;

import android.content.Context;

import com.dalneno.corelib.bean.VideoInfo;
import com.dalneno.corelib.net.model.PageRequest;
import com.dalneno.foregroundpaper.mainbundle.bean.UserBean;
import com.dalneno.foregroundpaper.mainbundle.message.MessageCount;
import com.dalneno.http.HttpClient;
import com.dalneno.http.exception.ProtocolException;
import com.dalneno.videopaper.activity.bean.UserCard;
import com.google.gson.JsonObject;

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
}
