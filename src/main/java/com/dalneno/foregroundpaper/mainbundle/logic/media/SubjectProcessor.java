package com.dalneno.foregroundpaper.mainbundle.logic.media;

import android.content.Context;

/**
 * Prepares a theme's background picture. Blocking: call off the main thread.
 */
public class SubjectProcessor {

    /** The prepared file's path (named after the theme id); null when it is not a picture. */
    public static String prepareSubject(Context context, int subjectId, String path) {
        return MediaFiles.keepIfImage(MediaFiles.copy(context, path, "subject_" + subjectId + "_", ".jpg"));
    }
}
