package com.custom.imagepicker.activity.multi;

/**
 * Stand-in for the image picker library's multi-pick screen (not served by any registry): only
 * the analytics event id that callers set before a pick; the picking is ImagePicker's.
 */
public class MultiImagePickerActivity {
    public static int statEventId;
}
