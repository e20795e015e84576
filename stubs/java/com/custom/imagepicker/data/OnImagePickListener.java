package com.custom.imagepicker.data;

import com.custom.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/** Stand-in for the image picker library's result listener. */
public interface OnImagePickListener {
    void onPicked(ArrayList<ImageItem> items);
}
