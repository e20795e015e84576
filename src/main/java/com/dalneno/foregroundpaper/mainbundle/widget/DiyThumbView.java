/*
 * Builds a template cell by inflating its layout into this vertical layout and exposing the
 * thumbnail, name, description and tag views for the caller to fill.
 */
package com.dalneno.foregroundpaper.mainbundle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;

/** A template cell. */
public class DiyThumbView extends LinearLayout {
    public final ImageView thumbView;
    public final TextView nameView;
    public final TextView descView;
    public final TextView tagView;

    public DiyThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.diy_thumb_view, this);
        thumbView = findViewById(R.id.iv_diy_thumb);
        nameView = findViewById(R.id.tv_diy_name);
        descView = findViewById(R.id.tv_diy_desc);
        tagView = findViewById(R.id.tv_diy_tag);
    }

    public void setThumbWidth(int width) {
        ViewGroup.LayoutParams params = thumbView.getLayoutParams();
        params.width = width;
        // Keeps a 9:16 portrait thumbnail using integer math, so width 270 gives height 480. It
        // relies on the layout having already given the image its layout params.
        params.height = width * 16 / 9;
        thumbView.setLayoutParams(params);
    }
}
