/*
 * Lists circle covers in a paged grid by binding each bean's image and title. Each page is loaded
 * through TemplateWorkApi, using the page type, resource id and keyword from the args bundle
 * together with the adapter's own pageIndex and pageSize.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;

import felinkad.data.DataResult;

/** Grid of WeChat Moments covers, paged. */
public class WXCircleCoverCommonAdapter extends EnhanceRecyclerAdapter<WallpaperWXCircleCoverBean> {

    public WXCircleCoverCommonAdapter(Context context) {
        super(context, R.layout.item_search_wallpaper, true);
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
        WallpaperWXCircleCoverBean bean = getItem(position);
        holder.setImage(R.id.iv_wallpaper_thumb, bean.imageUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS);
        holder.setText(R.id.tv_wallpaper_name, bean.title);
    }

    @Override
    protected DataResult<WallpaperWXCircleCoverBean> loadData(Bundle args) {
        // The bundle keys must match the ones the caller stored, including the capitalised
        // "Keyword". pageIndex and pageSize are inherited state that the base adapter advances.
        return TemplateWorkApi.getWallpaperList(args.getInt("extra_page_type"), args.getString("extra_res_id"),
                args.getString("Keyword"), pageIndex, pageSize, WallpaperWXCircleCoverBean.class);
    }

    /**
     * Returns the base adapter's isNoMoreData() under a paging name.
     */
    public boolean isLastPage() {
        return isNoMoreData();
    }
}
