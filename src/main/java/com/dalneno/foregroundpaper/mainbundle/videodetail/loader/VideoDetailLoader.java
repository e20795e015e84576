package com.dalneno.foregroundpaper.mainbundle.videodetail.loader;

import com.dalneno.foregroundpaper.mainbundle.message.MessageCount;
import com.dalneno.http.HttpClient;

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
}
