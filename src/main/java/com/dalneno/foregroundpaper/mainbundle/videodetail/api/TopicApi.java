package com.dalneno.foregroundpaper.mainbundle.videodetail.api;

import com.dalneno.http.HttpClient;
import com.dalneno.videopaper.model.TopicCheckResult;

import felinkad.app.AppContext;
import felinkad.data.DataResult;

/**
 * Server calls about topics and the user's part in them. Blocking: call off the main thread.
 */
public class TopicApi {

    /** The user's permissions for the actions in the mask (8 = post videos to topics). */
    public static DataResult<TopicCheckResult> checkPermission(int action, String uid) {
        return HttpClient.with(AppContext.getContext()).url("topic/permission").param("action", action)
                .param("uid", uid).build().executeList(TopicCheckResult.class);
    }
}
