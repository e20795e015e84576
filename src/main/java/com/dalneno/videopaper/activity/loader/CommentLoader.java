/*
 * Wraps the comment endpoints on HttpClient. Both methods block until the server answers and
 * report failure through the DataResult status rather than by throwing.
 */
package com.dalneno.videopaper.activity.loader;

import android.content.Context;

import com.dalneno.corelib.bean.CommentBean;
import com.dalneno.http.HttpClient;

import felinkad.data.DataResult;

/** Server calls of a video's comments. */
public class CommentLoader {

    public static DataResult<CommentBean> loadComments(String resId, int page, int size, String keyword) {
        HttpClient.Builder builder = HttpClient.url("comment/list")
                .param("resId", resId).param("page", page).param("size", size);
        // The keyword parameter is sent only when given, while page and size always go through as
        // decimal strings.
        if (keyword != null) {
            builder.param("keyword", keyword);
        }
        return builder.build().executeList(CommentBean.class);
    }

    public static DataResult<CommentBean> postComment(Context context, String resId, long authorUid, String content,
                                                      long replyUserId) {
        return HttpClient.url("comment/post").param("resId", resId).param("authorUid", authorUid)
                .param("content", content).param("replyUserId", replyUserId).post().build()
                .executeResult(CommentBean.class);
    }
}
