/*
 * Rebuilds a row of fixed-size thumbnail ImageViews, one per work, each tagged with its work
 * object so a shared click listener can tell which one was tapped, and loads each thumbUrl into
 * it.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.util.image.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** A row of thumbnails of works made with a template (it sits in a HorizontalScrollView). */
public class DiyTempWorksHorizontalListView extends LinearLayout {

    public DiyTempWorksHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Each element of the raw list must be a ResourceBean or the cast below throws; a null
     * listener leaves the thumbnails unclickable.
     */
    public void setTempList(List works, OnClickListener listener) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (Object work : works) {
            ImageView thumb = new ImageView(getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Sizes are in dp: at density 2 a thumbnail is 108 by 192 px with a 12 px gap to its
            // right.
            LayoutParams params = new LayoutParams((int) (54 * density), (int) (96 * density));
            params.rightMargin = (int) (6 * density);
            addView(thumb, params);
            thumb.setTag(work);
            if (listener != null) {
                thumb.setOnClickListener(listener);
            }
            ImageLoader.getInstance().displayImage(((ResourceBean) work).thumbUrl, thumb, ImageOptions.VIDEO_ROUNDED_OPTIONS);
        }
    }
}
