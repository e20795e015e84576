/*
 * Builds the pages of a ViewPager that shows the preview image of each DownloadRecord. At
 * construction it fixes one page dimension from the screen size, the action bar height and a ratio
 * resource, and every page it creates uses that dimension. Preview taps are forwarded to a single
 * listener that the activity sets.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover;

import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.corelib.widget.ScaleImageView;
import com.dalneno.foregroundpaper.mainbundle.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import felinkad.app.AppContext;
import felinkad.util.DensityUtils;

import java.util.List;

public class LocalWXCircleCoverDetailPagerAdapter extends PagerAdapter {

    private List<DownloadRecord> items;
    /**
     * 1 means pages are limited by height, 0 means they are limited by width. itemSize holds the
     * pixel value for whichever dimension is limited.
     */
    private int direction = 1;
    private int itemSize = 0;
    private LocalWXCircleCoverDetailPagerAdapter.PreviewClickListener listener;

    public LocalWXCircleCoverDetailPagerAdapter(List<DownloadRecord> items) {
        this.items = items;
        computeLayout();
    }

    /**
     * Example: on a 1080x1920 screen at density 3, an action bar of 168px and 61dp = 183px give an
     * itemSize of 1569. With a ratio of 0.5625 the width is 882, which is more than 1080*0.8 - 12
     * = 852, so pages switch to width-limited at 852.
     */
    private void computeLayout() {
        try {
            TypedValue tv = new TypedValue();
            int[] attrs = {android.R.attr.actionBarSize};
            // If the theme does not resolve actionBarSize, -1 is used, which adds 1px to the
            // height.
            int actionBarHeight = AppContext.getContext().getTheme().resolveAttribute(attrs[0], tv, true) ? TypedValue.complexToDimensionPixelSize(tv.data, AppContext.getContext().getResources().getDisplayMetrics()) : -1;
            itemSize = DensityUtils.getScreenHeight(AppContext.getContext()) - actionBarHeight - DensityUtils.dipToPx(AppContext.getContext(), 61F);
            direction = 1;
            TypedValue ratio = new TypedValue();
            AppContext.getContext().getResources().getValue(R.dimen.video_item_ratio, ratio, true);
            int itemWidth = (int) (ratio.getFloat() * itemSize);
            double maxWidth = DensityUtils.getScreenWidth(AppContext.getContext()) * 0.8 - DensityUtils.dipToPx(AppContext.getContext(), 4F);
            if (itemWidth > maxWidth) {
                direction = 0;
                itemSize = (int) (DensityUtils.getScreenWidth(AppContext.getContext()) * 0.8 - DensityUtils.dipToPx(AppContext.getContext(), 4F));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public DownloadRecord getItem(int position) {
        // Positions past the end give null instead of throwing.
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page is keyed by the root view that instantiateItem returns.
        return view == o;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_qqwechat_detail_multi_item, null);
        final ScaleImageView ivPreview = contentView.findViewById(R.id.iv_preview);
        ivPreview.setDirection(direction);
        final ViewGroup.LayoutParams layoutParams = ivPreview.getLayoutParams();
        // Only the limited dimension is set, and the view is told which one through setDirection.
        if (1 == direction) {
            layoutParams.height = itemSize;
        } else {
            layoutParams.width = itemSize;
        }
        ivPreview.setLayoutParams(layoutParams);
        TextView price = contentView.findViewById(R.id.tv_price);
        View vipHint = contentView.findViewById(R.id.vip_price_hint);
        DownloadRecord item = items.get(position);
        // INVISIBLE hides the price and the VIP hint but keeps their space in the layout.
        price.setVisibility(View.INVISIBLE);
        vipHint.setVisibility(View.INVISIBLE);
        ivPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after the pages were
                // built still gets the event.
                if (null != listener) {
                    listener.onPreviewClick();
                }
            }
        });
        ImageLoader.getInstance().displayImage(item.previewUrl, ivPreview);
        container.addView(contentView);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root view that instantiateItem added.
        container.removeView((View) object);
    }

    public void setPreviewClickListener(LocalWXCircleCoverDetailPagerAdapter.PreviewClickListener listener) {
        this.listener = listener;
    }

    public interface PreviewClickListener {
        void onPreviewClick();
    }
}
