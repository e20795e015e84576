package com.custom.imagepicker.activity.multi;

/** Stand-in for the image picker library's multi-pick screen (not served by any registry). */
public class MultiImagePickerActivity {
    public static int statEventId;
}
