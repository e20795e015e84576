/*
 * Gathers the catalogue requests to the server. Each method names an endpoint path, adds its
 * parameters and runs the request into a DataResult, either as a list or as a single result. Every
 * paged request starts from paged, which adds page and size. All circle-cover lists share the
 * cover/list path and differ only in the source and key set by coverList. paged is package-visible
 * so CouponApi builds its pages the same way.
 */
package felinkad.api;

import com.dalneno.corelib.bean.ItemBean;
import com.dalneno.corelib.bean.StaticWallpaperBean;
import com.dalneno.corelib.bean.VideoInfo;
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.foregroundpaper.mainbundle.music.MusicCollectionInfo;
import com.dalneno.http.HttpClient;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import felinkad.data.DataResult;
import felinkad.model.ChargingAnimEffect;
import felinkad.model.ChargingAnimProgressBar;

/** The server's catalogues: charging effects and bars, wallpaper lists and details, DIY templates, effects. */
public class EffectDataSource {

    public static DataResult<ChargingAnimEffect> getChargingAnimEffects(int page, int size) {
        return paged("charging/effects", page, size).build().executeList(ChargingAnimEffect.class);
    }

    public static DataResult<ChargingAnimProgressBar> getChargingAnimProgressBars(int page, int size) {
        return paged("charging/progressbars", page, size).build().executeList(ChargingAnimProgressBar.class);
    }

    public static DataResult<ChargingAnimProgressBar> getChargingProgressBars(int page, int size) {
        // Sends the same request as getChargingAnimProgressBars under another name.
        return getChargingAnimProgressBars(page, size);
    }

    public static DataResult<WallpaperWXCircleCoverBean> loadCircleCoverDetail(String resId) {
        // Single cover looked up by its id.
        return HttpClient.url("cover/detail").param("id", resId)
                .build().executeResult(WallpaperWXCircleCoverBean.class);
    }

    public static DataResult<MusicCollectionInfo> getMusicCollection(String musicId, int page, int size) {
        // The request carries only the music id.
        return HttpClient.url("music/detail").param("id", musicId).build().executeResult(MusicCollectionInfo.class);
    }

    public static DataResult<Boolean> setMusicCollect(String musicId, boolean collect) {
        // collect is sent as 1 or 0 in a post.
        return HttpClient.url("music/collect").param("id", musicId)
                .param("collect", collect ? 1 : 0).post().build().executeResult(Boolean.class);
    }

    public static DataResult<VideoInfo> fetchVideos(String musicId, int page, int size) {
        return paged("music/videos", page, size).param("musicId", musicId).build().executeList(VideoInfo.class);
    }

    public static DataResult<WallpaperWXCircleCoverBean> loadDefaultList(int page, int size) {
        // The default list uses source default with an empty key; latest works the same way.
        return coverList("default", "", page, size).build().executeList(WallpaperWXCircleCoverBean.class);
    }

    public static DataResult<WallpaperWXCircleCoverBean> loadLatestList(int page, int size) {
        return coverList("latest", "", page, size).build().executeList(WallpaperWXCircleCoverBean.class);
    }

    public static DataResult<WallpaperWXCircleCoverBean> loadCategoryList(String category, int page, int size) {
        return coverList("category", category, page, size).build().executeList(WallpaperWXCircleCoverBean.class);
    }

    public static DataResult<WallpaperWXCircleCoverBean> loadTagList(boolean on, int tagId, int page, int size) {
        // The tag id is sent as the key, and on as 1 or 0.
        return coverList("tag", String.valueOf(tagId), page, size).param("on", on ? 1 : 0)
                .build().executeList(WallpaperWXCircleCoverBean.class);
    }

    public static DataResult<WallpaperWXCircleCoverBean> loadExtraList(String keyword, int page, int size) {
        return coverList("extra", keyword, page, size).build().executeList(WallpaperWXCircleCoverBean.class);
    }

    public static DataResult<VideoInfo> loadVideoWallpapers(int pageType, String resId, int page, int size) {
        // A null resId is sent as an empty value.
        return paged("video/wallpapers", page, size).param("pageType", pageType)
                .param("resId", resId == null ? "" : resId).build().executeList(VideoInfo.class);
    }

    public static DataResult<StaticWallpaperBean> loadWallpaperDetail(String resId) {
        return HttpClient.url("wallpaper/detail").param("id", resId).build().executeResult(StaticWallpaperBean.class);
    }

    private static HttpClient.Builder coverList(String source, String key, int page, int size) {
        // A null key is sent as empty. For example, loadCategoryList("art", 2, 20) requests
        // cover/list with page 2, size 20, source category and key art.
        return paged("cover/list", page, size).param("source", source).param("key", key == null ? "" : key);
    }

    static HttpClient.Builder paged(String url, int page, int size) {
        // The shared base for paged requests; callers add further parameters after page and size.
        return HttpClient.url(url).param("page", page).param("size", size);
    }

    public static DataResult<TemplateBean> getTemplateList(String resType, String scene, boolean hottest, int page, int size) {
        return paged("template/list", page, size).param("resType", resType)
                .param("scene", scene).param("hot", hottest ? 1 : 0).build().executeList(TemplateBean.class);
    }

    public static DataResult<TemplateBean> getRankTemplates(int categoryId, int page, int size) {
        // Ranked templates for one category id, page by page.
        return paged("template/rank", page, size).param("category", categoryId).build().executeList(TemplateBean.class);
    }

    public static DataResult<ItemBean> fetch(int type, int bitCode) {
        // type and the bit code are sent unchanged as query values.
        return HttpClient.url("effect/list").param("type", type)
                .param("bit", bitCode).build().executeList(ItemBean.class);
    }
}
