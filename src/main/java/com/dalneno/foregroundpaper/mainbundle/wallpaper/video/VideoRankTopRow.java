/*
 * Lays out a podium of three image cells created in the order places 2, 1, 3, so first place sits
 * in the middle and is taller than the others. setData binds data and click listeners by rank and
 * maps each rank to a cell through rankToCell. onAttached and onDetached start and cancel the
 * image loads, so the owner can tie them to the row's lifecycle.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.util.image.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** The top three videos of a ranking in one row, each with its place. */
public class VideoRankTopRow extends LinearLayout {
    private final List<ImageView> images = new ArrayList<>();
    /**
     * Starts empty, so calling onAttached before any setData loads nothing.
     */
    private List<ResourceBean> data = new ArrayList<>();

    public VideoRankTopRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        for (int place : new int[]{2, 1, 3}) {
            FrameLayout cell = new FrameLayout(context);
            // Equal weights share the width, and bottom gravity lines the cells up along the base.
            LayoutParams params = new LayoutParams(0, (int) ((place == 1 ? 200 : 160) * density), 1);
            params.gravity = Gravity.BOTTOM;
            params.setMargins((int) (4 * density), 0, (int) (4 * density), (int) (8 * density));
            addView(cell, params);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(-1, -1));
            TextView label = new TextView(context);
            label.setText(String.valueOf(place));
            label.setTextColor(0xFFFFFFFF);
            label.setBackgroundColor(0xFFFC3A5F);
            label.setPadding((int) (6 * density), 0, (int) (6 * density), 0);
            cell.addView(label);
            images.add(image);
        }
    }

    public void setData(List<ResourceBean> data, List<View.OnClickListener> listeners) {
        this.data = data;
        for (int i = 0; i < 3; i++) {
            ImageView image = images.get(rankToCell(i));
            // With fewer than three items the spare cells become invisible but keep their space,
            // so the podium shape holds; listeners are matched to ranks, not to cells.
            image.setVisibility(i < data.size() ? VISIBLE : INVISIBLE);
            image.setOnClickListener(i < listeners.size() ? listeners.get(i) : null);
        }
        onAttached();
    }

    public void onAttached() {
        for (int i = 0; i < data.size() && i < 3; i++) {
            ImageLoader.getInstance().displayImage(data.get(i).thumbUrl, images.get(rankToCell(i)), ImageOptions.VIDEO_ROUNDED_OPTIONS);
        }
    }

    public void onDetached() {
        for (ImageView image : images) {
            ImageLoader.getInstance().cancelDisplayTask(image);
        }
    }

    private static int rankToCell(int rank) {
        // Rank 0 goes to the middle cell 1, rank 1 to the left cell 0, and rank 2 to the right
        // cell 2.
        return rank == 0 ? 1 : rank == 1 ? 0 : 2;
    }
}
