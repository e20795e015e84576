package com.dalneno.foregroundpaper.mainbundle.photopicker;

/**
 * The image loader handed to the image picker; the picker stand-in draws no thumbnails, so it
 * does nothing.
 */
public class PhotoImageLoader {
}
