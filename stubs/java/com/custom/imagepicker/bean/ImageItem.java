package com.custom.imagepicker.bean;

/** Stand-in for the image picker library's picked item (the library is not served by any registry). */
public class ImageItem {
    public String path;
    public String mimeType;
}
