/*
 * Shows one fixed illustration whose width is scaled from a 1080-wide reference screen to the
 * device width. Its height wraps, with a maximum scaled the same way from the reference height.
 */
package com.dalneno.foregroundpaper.mainbundle.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.base.FPBaseActivity;
import com.dalneno.foregroundpaper.mainbundle.helper.DisplayUtils;

public class FPWeiXinVisualEffectActivity extends FPBaseActivity {

    private ImageView effectImage;

    /**
     * Reference screen size that the device screen is divided by to get the scale ratios.
     */
    private final int baseWidth = 1080;
    private final int baseHeight = 1920;

    /**
     * Image size on the reference screen. It is scaled by the ratios to get the device width and
     * maximum height.
     */
    private final int targetWidth = 1080;
    private final int targetHeight = 1738;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_activity_weixin_visual_effect);
        effectImage = findViewById(R.id.iv_icon);
        // The size is set before the drawable is assigned.
        adjustImageSize();
        effectImage.setImageDrawable(getResources().getDrawable(R.drawable.iv_weixin_visual_effect));
    }

    private void adjustImageSize() {
        // Without the view or its layout params, the image keeps its layout size.
        if (effectImage == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = effectImage.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // For example, a 720x1280 screen gives both ratios of about 0.667. That sets the width
        // near 720 and the maximum height near 1158 (1738 times 0.667).
        float xRatio = DisplayUtils.getScreenWidth() / (float) baseWidth;
        float yRatio = DisplayUtils.getScreenHeight() / (float) baseHeight;

        int width = (int) (xRatio * targetWidth);
        layoutParams.width = width;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        effectImage.setLayoutParams(layoutParams);

        effectImage.setMaxWidth((int)(xRatio * targetWidth));
        effectImage.setMaxHeight((int)(yRatio * targetHeight));
    }
}
