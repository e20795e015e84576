/*
 * Opens the vertical video detail screen from either a VideoInfo list or a ResourceBean list. Each
 * launch collects the ids of the list and finds where the tapped item sits. open then parses the
 * ids into longs and hands the detail activity the array, the start position, the page, the source
 * and the keyword. ResourceBean launches always pass page 1 and an empty keyword.
 */
package com.dalneno.foregroundpaper.mainbundle.videodetail;

import android.content.Context;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.bean.VideoInfo;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;

import java.util.ArrayList;
import java.util.List;

/** Opens the video detail screen on a list of videos at the tapped one. */
public class VideoDetailLauncher {

    public static void launch(Context context, List<VideoInfo> list, VideoInfo item, int page, String listKey,
                              String keyword, int source, int pageSize) {
        List<String> ids = new ArrayList<>();
        if (list != null) {
            for (VideoInfo info : list) {
                ids.add(info.id);
            }
        }
        // indexOf relies on the item's equals. An item missing from the list gives -1, which open
        // clamps to 0.
        open(context, ids, list == null ? 0 : list.indexOf(item), item.id, page, source, keyword);
    }

    public static void launch(Context context, List<VideoInfo> list, VideoInfo item, int page, String listKey,
                              String keyword, int source, int pageSize, int pageType) {
        launch(context, list, item, page, listKey, keyword, source, pageSize);
    }

    public static void launch(Context context, List<ResourceBean> list, ResourceBean item, int position,
                              String userId, int source, int isMine) {
        List<String> ids = new ArrayList<>();
        if (list != null) {
            for (ResourceBean bean : list) {
                ids.add(bean.resId);
            }
        }
        open(context, ids, list == null ? 0 : list.indexOf(item), item.resId, 1, source, "");
    }

    public static void start(Context context, List<ResourceBean> list, ResourceBean item, int position,
                             String userId, int source, int isMine) {
        launch(context, list, item, position, userId, source, isMine);
    }

    private static void open(Context context, List<String> ids, int position, String itemId, int page, int source,
                             String keyword) {
        // A null or empty list leaves ids empty, so the detail screen gets only the tapped item.
        if (ids.isEmpty()) {
            ids.add(itemId);
        }
        long[] array = new long[ids.size()];
        for (int i = 0; i < array.length; i++) {
            // Ids must be numeric strings, or Long.parseLong throws NumberFormatException and
            // nothing opens.
            array[i] = Long.parseLong(ids.get(i));
        }
        // Example: ids ["7", "9"] with "9" tapped give the array {7, 9} and position 1.
        AppVideoDetailVerticalActivityForForeground.launch(context, array, Math.max(position, 0), page, source, keyword);
    }
}
