/*
 * Opens the image picker for a single item with videos allowed, then passes the picked path
 * straight to DiyCropActivity as a VIDEO crop with the given duration, so the crop result comes
 * back to the fragment under requestCode.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import android.support.v4.app.Fragment;

import com.custom.imagepicker.ImagePicker;
import com.dalneno.foregroundpaper.mainbundle.photopicker.PhotoImageLoader;

/**
 * The make screen's other way to a material (the screen always takes the gallery way, so this one
 * is not reached).
 */
public class DiyMaterialPickActivity {

    public static void start(final Fragment fragment, final int duration, final int requestCode) {
        ImagePicker.with(new PhotoImageLoader()).maxCount(1).showVideo(true).start(fragment.getActivity(),
                items -> DiyCropActivity.start(fragment, CropResult.Type.VIDEO, items.get(0).path, duration, requestCode));
    }
}
