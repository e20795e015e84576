/*
 * Blocking server calls for the logged-in user's follow list and a topic permission check. Both
 * build an HttpClient request on the app context and return parsed DataResult lists.
 */
package com.dalneno.foregroundpaper.mainbundle.videodetail.api;

import com.baidu91.account.login.LoginManager;
import com.dalneno.foregroundpaper.mainbundle.bean.UserBean;
import com.dalneno.http.HttpClient;
import com.dalneno.videopaper.model.TopicCheckResult;

import felinkad.app.AppContext;
import felinkad.data.DataResult;

/** Server calls of the follow and topic pages. */
public class TopicApi {
    /**
     * Each page of the follow list asks for up to 100 users.
     */
    private static final int FOLLOW_PAGE_SIZE = 100;

    public static DataResult<UserBean> loadFollowList(int page) {
        return HttpClient.with(AppContext.getContext()).url("user/following")
                .param("uid", LoginManager.getInstance().getUserId(AppContext.getContext())).param("page", page).param("size", FOLLOW_PAGE_SIZE).build().executeList(UserBean.class);
    }

    public static DataResult<TopicCheckResult> checkPermission(int action, String uid) {
        return HttpClient.with(AppContext.getContext()).url("topic/permission").param("action", action)
                .param("uid", uid).build().executeList(TopicCheckResult.class);
    }
}
