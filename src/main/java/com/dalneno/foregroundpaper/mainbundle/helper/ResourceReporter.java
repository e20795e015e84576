/*
 * Every method opens the video detail screen through VideoDetailLauncher with an empty keyword and
 * 0 as the last argument, taking the list, item, position and source from its own arguments.
 * applyVideo instead goes to the wallpaper setting with a file path.
 */
package com.dalneno.foregroundpaper.mainbundle.helper;

import android.app.Activity;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.reflect.CoreHelper;
import com.dalneno.foregroundpaper.mainbundle.videodetail.VideoDetailLauncher;

import java.util.List;

import felinkad.app.AppContext;

/** Plays a video of a feed. */
public class ResourceReporter {

    /**
     * Opens the detail with list, current, position and source; the other arguments do not reach
     * the launcher.
     */
    public static void report(int resType, String title, String videoUrl, String thumbUrl, String resId,
                              List<ResourceBean> list, ResourceBean current, int position, String keyword, int source) {
        VideoDetailLauncher.launch(AppContext.getContext(), list, current, position, "", source, 0);
    }

    public static void play(List<ResourceBean> list, ResourceBean current, int position, int source) {
        // With a null current, nothing is launched.
        if (current != null) {
            VideoDetailLauncher.launch(AppContext.getContext(), list, current, position, "", source, 0);
        }
    }

    public static void report(String videoUrl, String name, String previewUrl, String thumbUrl, String id,
                              int statType, ResourceBean item, int position, String keyword, int tabIndex) {
        // Passes no list, so the detail is opened on item alone, with statType as its source.
        VideoDetailLauncher.launch(AppContext.getContext(), null, item, position, "", statType, 0);
    }

    public static void applyVideo(Activity activity, String videoPath) {
        CoreHelper.openWallpaperSetting(activity, null, videoPath, -1);
    }
}
