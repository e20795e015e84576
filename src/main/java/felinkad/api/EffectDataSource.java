package felinkad.api;

import com.dalneno.corelib.bean.StaticWallpaperBean;
import com.dalneno.corelib.bean.VideoInfo;
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.http.HttpClient;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.model.ChargingAnimEffect;
import felinkad.model.ChargingAnimProgressBar;

/**
 * The server's catalogues of charging effects and progress-bar styles, and its wallpaper lists and
 * details. The calls block: make them off the main thread. Pages are 1-based.
 */
public class EffectDataSource {

    public static DataResult<ChargingAnimEffect> getChargingAnimEffects(int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("charging/effects")
                .param("page", page).param("size", size).build().executeList(ChargingAnimEffect.class);
    }

    public static DataResult<ChargingAnimProgressBar> getChargingAnimProgressBars(int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("charging/progressbars")
                .param("page", page).param("size", size).build().executeList(ChargingAnimProgressBar.class);
    }

    /** Same as getChargingAnimProgressBars. */
    public static DataResult<ChargingAnimProgressBar> getChargingProgressBars(int page, int size) {
        return getChargingAnimProgressBars(page, size);
    }

    /** One circle cover; data is the WallpaperWXCircleCoverBean. */
    public static DataResult<WallpaperWXCircleCoverBean> loadCircleCoverDetail(String resId) {
        return HttpClient.with(AppContext.getContext()).url("cover/detail").param("id", resId)
                .build().executeResult(WallpaperWXCircleCoverBean.class);
    }

    /** A music's page; data is the MusicCollectionInfo. page and size are not used by the server. */
    public static DataResult<com.dalneno.foregroundpaper.mainbundle.music.MusicCollectionInfo> getMusicCollection(String musicId, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("music/detail").param("id", musicId).build()
                .executeResult(com.dalneno.foregroundpaper.mainbundle.music.MusicCollectionInfo.class);
    }

    /** Collects (true) or uncollects the music for the signed-in user; data is true when done. */
    public static DataResult<Boolean> setMusicCollect(String musicId, boolean collect) {
        return HttpClient.with(AppContext.getContext()).url("music/collect").param("id", musicId)
                .param("collect", collect ? 1 : 0).post().build().executeResult(Boolean.class);
    }

    /** The videos made with the music, most played first. */
    public static DataResult<VideoInfo> fetchVideos(String musicId, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("music/videos").param("musicId", musicId)
                .param("page", page).param("size", size).build().executeList(VideoInfo.class);
    }

    public static DataResult<WallpaperWXCircleCoverBean> loadDefaultList(int page, int size) {
        return coverList("default", "", page, size).build().executeList(WallpaperWXCircleCoverBean.class);
    }

    /** Newest first. */
    public static DataResult<WallpaperWXCircleCoverBean> loadLatestList(int page, int size) {
        return coverList("latest", "", page, size).build().executeList(WallpaperWXCircleCoverBean.class);
    }

    public static DataResult<WallpaperWXCircleCoverBean> loadCategoryList(String category, int page, int size) {
        return coverList("category", category, page, size).build().executeList(WallpaperWXCircleCoverBean.class);
    }

    /** The covers with the tag (on) or without it. */
    public static DataResult<WallpaperWXCircleCoverBean> loadTagList(boolean on, int tagId, int page, int size) {
        return coverList("tag", String.valueOf(tagId), page, size).param("on", on ? 1 : 0)
                .build().executeList(WallpaperWXCircleCoverBean.class);
    }

    /** The covers whose title holds the keyword. */
    public static DataResult<WallpaperWXCircleCoverBean> loadExtraList(String keyword, int page, int size) {
        return coverList("extra", keyword, page, size).build().executeList(WallpaperWXCircleCoverBean.class);
    }

    /** The video wallpapers of a list page (6 video list, 15 tribal list; resId its key). */
    public static DataResult<VideoInfo> loadVideoWallpapers(int pageType, String resId, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("video/wallpapers").param("pageType", pageType)
                .param("resId", resId == null ? "" : resId).param("page", page).param("size", size)
                .build().executeList(VideoInfo.class);
    }

    /** One static or QQ/WeChat wallpaper; data is the StaticWallpaperBean. */
    public static DataResult<StaticWallpaperBean> loadWallpaperDetail(String resId) {
        return HttpClient.with(AppContext.getContext()).url("wallpaper/detail").param("id", resId)
                .build().executeResult(StaticWallpaperBean.class);
    }

    private static HttpClient.Builder coverList(String source, String key, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("cover/list").param("source", source)
                .param("key", key == null ? "" : key).param("page", page).param("size", size);
    }
}
