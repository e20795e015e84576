package com.dalneno.foregroundpaper.mainbundle.audio;

import com.dalneno.http.HttpClient;

import felinkad.app.AppContext;
import felinkad.data.DataResult;

/**
 * Server calls for audio lists. They block: call them off the main thread. Pages are 1-based.
 */
public class AudioDataLoader {

    /** The music panel's recommended audios. */
    public static DataResult<AudioBean> getRecommendList(int page, int size) {
        return list("audio/recommend", page, size).build().executeList(AudioBean.class);
    }

    /** The signed-in user's collected audios, last collected first; fails without a session. */
    public static DataResult<AudioBean> getCollectList(int page, int size) {
        return list("audio/collected", page, size).build().executeList(AudioBean.class);
    }

    /** The original-music ranking of a category: −3 most used, −4 most collected. */
    public static DataResult<AudioBean> getRankList(int categoryId, int page, int size) {
        return list("audio/rank", page, size).param("cateId", categoryId).build().executeList(AudioBean.class);
    }

    private static HttpClient.Builder list(String path, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url(path).param("page", page).param("size", size);
    }
}
