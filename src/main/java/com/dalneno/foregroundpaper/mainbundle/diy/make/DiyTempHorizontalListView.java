/*
 * Lays out one inflated cell per template in a single LinearLayout, tags each cell with its
 * TemplateBean so the shared click listener can read the template from the view it receives, and
 * tracks which index is highlighted. Locking blocks user taps only; select can still be called
 * from code while locked.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** A horizontal strip of templates to switch between. */
public class DiyTempHorizontalListView extends HorizontalScrollView {
    /**
     * The scroll view's only child, since a HorizontalScrollView holds one direct child.
     */
    private final LinearLayout row;
    /**
     * While true, a tap does nothing at all: neither the highlight nor the listener changes.
     */
    private boolean locked;
    /**
     * -1 means no cell is selected; every new list resets it to that.
     */
    private int selected = -1;

    public DiyTempHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setTempList(ArrayList<TemplateBean> list, final OnClickListener listener) {
        row.removeAllViews();
        selected = -1;
        for (int i = 0; i < list.size(); i++) {
            TemplateBean bean = list.get(i);
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.diy_temp_h_list_item, row, false);
            ImageLoader.getInstance().displayImage(bean.thumbUrl, (ImageView) cell.findViewById(R.id.iv_temp_thumb),
                    ImageOptions.VIDEO_ROUNDED_OPTIONS);
            ((TextView) cell.findViewById(R.id.tv_temp_name)).setText(bean.name);
            // The listener is handed the cell view, so getTag() on it yields the tapped template.
            cell.setTag(bean);
            final int index = i;
            // select runs before the listener so that getSelected already returns the tapped index
            // inside the callback.
            cell.setOnClickListener(v -> {
                if (!locked) {
                    select(index);
                    listener.onClick(v);
                }
            });
            row.addView(cell);
        }
    }

    /**
     * There is no range check: an index outside 0 to count-1 clears every highlight but is still
     * stored and returned by getSelected.
     */
    public void select(int index) {
        selected = index;
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setSelected(i == index);
        }
    }

    public int getSelected() {
        return selected;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
