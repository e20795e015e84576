package com.dalneno.foregroundpaper.mainbundle.photopicker;

/** The image loader handed to the image picker. */
public class PhotoImageLoader {
}
