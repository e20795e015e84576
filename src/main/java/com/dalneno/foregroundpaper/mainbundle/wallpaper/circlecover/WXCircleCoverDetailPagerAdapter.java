/*
 * Builds one detail page per circle-cover bean: a tall preview, the price, a VIP hint, a DIY entry
 * and an optional recommendation line. The adapter keeps its own bean list, which addData extends
 * for paging. It records whichever page the pager makes primary, so the owner can reach the
 * visible page. Taps are forwarded to three listeners that the owner sets.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.corelib.widget.ScaleImageView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import felinkad.app.AppContext;
import felinkad.util.DensityUtils;

/** Pages of online circle covers. */
public class WXCircleCoverDetailPagerAdapter extends PagerAdapter {

    public interface OnPreviewClickListener {
        void onPreviewClick();
    }

    public interface OnRecommendClickListener {
        void onRecommendClick();
    }

    public interface OnDiyClickListener {
        void onDiyClick(WallpaperWXCircleCoverBean bean);
    }

    /**
     * The constructor copies the caller's elements into this list. getData hands out the live list
     * itself.
     */
    private final List<WallpaperWXCircleCoverBean> beans = new ArrayList<>();
    /**
     * This stays null until the pager first calls setPrimaryItem, and then follows the centred
     * page.
     */
    private View currentView;
    private OnPreviewClickListener previewClickListener;
    private OnRecommendClickListener recommendClickListener;
    private OnDiyClickListener diyClickListener;

    public WXCircleCoverDetailPagerAdapter(List<WallpaperWXCircleCoverBean> beans) {
        this.beans.addAll(beans);
    }

    public WallpaperWXCircleCoverBean getBean(int position) {
        // Out-of-range positions such as -1 or size() give null instead of throwing.
        return position >= 0 && position < beans.size() ? beans.get(position) : null;
    }

    public void addData(List<WallpaperWXCircleCoverBean> more) {
        beans.addAll(more);
        // getItemPosition is not overridden, so the default POSITION_UNCHANGED keeps the pages
        // already built, and the pager only picks up the new count.
        notifyDataSetChanged();
    }

    public List<WallpaperWXCircleCoverBean> getData() {
        return beans;
    }

    public View getCurrentView() {
        return currentView;
    }

    public void setOnPreviewClickListener(OnPreviewClickListener listener) {
        previewClickListener = listener;
    }

    public void setOnRecommendClickListener(OnRecommendClickListener listener) {
        recommendClickListener = listener;
    }

    public void setOnDiyClickListener(OnDiyClickListener listener) {
        diyClickListener = listener;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated view itself, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WallpaperWXCircleCoverBean bean = beans.get(position);
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_qqwechat_detail_multi_item, container, false);
        ScaleImageView preview = page.findViewById(R.id.iv_preview);
        // The preview is 60% of the screen height. For example, a 1920 px screen gives 1152 px.
        preview.getLayoutParams().height = (int) (DensityUtils.getScreenHeight(AppContext.getContext()) * 0.6f);
        ImageLoader.getInstance().displayImage(bean.imageUrl, preview);
        // The listener field is read at tap time, so it only needs to be set before the user taps.
        preview.setOnClickListener(v -> previewClickListener.onPreviewClick());
        ((TextView) page.findViewById(R.id.tv_price)).setText(bean.getPriceText());
        page.findViewById(R.id.vip_price_hint).setVisibility(bean.isVip ? View.VISIBLE : View.GONE);
        View diy = page.findViewById(R.id.wallpaper_detail_diy_rl);
        // A diyTemplateId of 0 hides the DIY entry, and any other value shows it.
        diy.setVisibility(bean.diyTemplateId != 0 ? View.VISIBLE : View.GONE);
        diy.setOnClickListener(v -> diyClickListener.onDiyClick(bean));
        TextView recommend = page.findViewById(R.id.tv_recommend);
        // Only the first commodity's title is shown. With no commodities the recommend view keeps
        // its layout visibility.
        if (!bean.commodities.isEmpty()) {
            recommend.setVisibility(View.VISIBLE);
            recommend.setText(container.getContext().getString(R.string.wallpaper_detail_recommend, bean.commodities.get(0).title));
            recommend.setOnClickListener(v -> recommendClickListener.onRecommendClick());
        }
        // The page must be added to the container and returned, because isViewFromObject matches
        // by identity.
        container.addView(page);
        return page;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentView = (View) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not cached, so scrolling back rebuilds the page and reloads its image.
        container.removeView((View) object);
    }
}
