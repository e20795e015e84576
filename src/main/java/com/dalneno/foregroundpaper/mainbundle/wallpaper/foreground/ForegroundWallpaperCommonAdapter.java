/*
 * Lists foreground wallpapers in a paged grid by binding each bean's thumbnail and name. Each page
 * is loaded through TemplateWorkApi, using the page type, resource id and keyword from the args
 * bundle together with the adapter's own pageIndex and pageSize.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.corelib.bean.WallpaperForegroundBean;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;

import felinkad.data.DataResult;

/** Grid of foreground wallpapers, paged. */
public class ForegroundWallpaperCommonAdapter extends EnhanceRecyclerAdapter<WallpaperForegroundBean> {

    public ForegroundWallpaperCommonAdapter(Context context) {
        super(context, R.layout.item_search_wallpaper, true);
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
        WallpaperForegroundBean bean = getItem(position);
        holder.setImage(R.id.iv_wallpaper_thumb, bean.thumbUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS);
        holder.setText(R.id.tv_wallpaper_name, bean.name);
    }

    @Override
    protected DataResult<WallpaperForegroundBean> loadData(Bundle args) {
        // The bundle keys, including the capitalised "Keyword", must match what the caller stored.
        // pageIndex and pageSize are inherited state that the base adapter advances.
        return TemplateWorkApi.getWallpaperList(args.getInt("extra_page_type"), args.getString("extra_res_id"),
                args.getString("Keyword"), pageIndex, pageSize, WallpaperForegroundBean.class);
    }
}
