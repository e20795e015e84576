package com.dalneno.foregroundpaper.mainbundle.network;

import android.content.Context;

import com.dalneno.corelib.bean.WallpaperWindowConfigBean;
import com.dalneno.foregroundpaper.mainbundle.model.PaidRecord;
import com.dalneno.http.HttpClient;

import felinkad.app.AppContext;

import felinkad.data.DataResult;

/**
 * Server calls about templates and template works. Blocking: call off the main thread.
 */
public class TemplateWorkApi {

    /**
     * The signed-in user's paid record of a resource; data is null when it was never paid.
     * withUrl asks the server for the download address too.
     */
    public static DataResult<PaidRecord> fetchPaidRecord(Context context, long resId, int resType, boolean withUrl) {
        return HttpClient.with(context).url("paid/record").param("resId", resId).param("resType", resType)
                .param("withUrl", withUrl ? 1 : 0).build().executeResult(PaidRecord.class);
    }

    /** The wallpaper-window shelves of a user; none when the user has no window. */
    public static DataResult<WallpaperWindowConfigBean> getWallpaperWindowConfigs(long uid) {
        return HttpClient.with(AppContext.getContext()).url("wallpaper/window").param("uid", uid).build()
                .executeList(WallpaperWindowConfigBean.class);
    }
}
