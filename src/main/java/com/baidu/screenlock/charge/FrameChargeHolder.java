/*
 * Shows the TYPE_FRAME widget: one full-size ImageView whose picture is the frame chosen from the
 * style's images by charge level.
 */
package com.baidu.screenlock.charge;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

/** The TYPE_FRAME level widget. */
public class FrameChargeHolder {
    private final ImageView view;
    private String[] images = new String[0];
    private int shown = -1;

    public FrameChargeHolder(Context context) {
        view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void setup(ChargeResource.ProgressStyle style, float scale, int offsetY, int level) {
        images = style.images;
        // Reset so the first setLevel decodes even when the index matches one from the old set.
        shown = -1;
        setLevel(level);
    }

    public View getView() {
        return view;
    }

    public void setLevel(int level) {
        if (images.length == 0) {
            return;
        }
        // Maps 0..100 onto the frames. With 10 images, level 57 gives 5, and level 100 gives 10,
        // clamped to 9.
        int index = Math.max(0, Math.min(images.length - 1, level * images.length / 100));
        // Skips decoding when the frame is unchanged.
        if (index != shown) {
            shown = index;
            view.setImageBitmap(BitmapFactory.decodeFile(images[index]));
        }
    }

    int getShownIndex() {
        return shown;
    }
}
