package felinkad.api;

import com.dalneno.corelib.bean.ItemBean;
import com.dalneno.corelib.bean.StaticWallpaperBean;
import com.dalneno.corelib.bean.VideoInfo;
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.http.HttpClient;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.model.ChargingAnimEffect;
import felinkad.model.ChargingAnimProgressBar;

/**
 * The server's catalogues of charging effects and progress-bar styles, its wallpaper lists and
 * details, DIY templates and effect lists. The calls block: make them off the main thread. Pages are 1-based.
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

    /**
     * A page of templates of a type ("" all, else 80028 / 80029 / 80039) and a scene tag ("" all),
     * newest first or, with hottest, most used first; totalCount is how many match.
     */
    public static DataResult<TemplateBean> getTemplateList(String resType, String scene, boolean hottest, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("template/list").param("resType", resType)
                .param("scene", scene).param("hot", hottest ? 1 : 0).param("page", page).param("size", size)
                .build().executeList(TemplateBean.class);
    }

    /** A page of the rank of a template category (80028 static, 80029 dynamic, 80039 WeChat circle). */
    public static DataResult<TemplateBean> getRankTemplates(int categoryId, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("template/rank").param("category", categoryId)
                .param("page", page).param("size", size).build().executeList(TemplateBean.class);
    }

    /** The entries of an effect list (type 42: the nickname tools) for the app's feature bits. */
    public static DataResult<ItemBean> fetch(int type, int bitCode) {
        return HttpClient.with(AppContext.getContext()).url("effect/list").param("type", type)
                .param("bit", bitCode).build().executeList(ItemBean.class);
    }
}
