/*
 * Fetches pages of audio beans from the server. Each call builds its request on one shared base
 * that sets the path plus page and size params, runs it, and parses the result into a list of
 * AudioBean.
 */
package com.dalneno.foregroundpaper.mainbundle.audio;

import com.dalneno.http.HttpClient;

import felinkad.app.AppContext;
import felinkad.data.DataResult;

/** Server calls for audio lists. */
public class AudioDataLoader {

    public static DataResult<AudioBean> getRecommendList(int page, int size) {
        return list("audio/recommend", page, size).build().executeList(AudioBean.class);
    }

    public static DataResult<AudioBean> getCollectList(int page, int size) {
        return list("audio/collected", page, size).build().executeList(AudioBean.class);
    }

    public static DataResult<AudioBean> getRankList(int categoryId, int page, int size) {
        // The rank list adds cateId to the shared page params.
        return list("audio/rank", page, size).param("cateId", categoryId).build().executeList(AudioBean.class);
    }

    /**
     * Every list request carries page and size; callers add any extra params before build().
     */
    private static HttpClient.Builder list(String path, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url(path).param("page", page).param("size", size);
    }
}
