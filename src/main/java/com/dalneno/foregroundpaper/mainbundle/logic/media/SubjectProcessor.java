/*
 * Copies a theme picture from a file path into the wallpaper folder as subject_ plus id plus _
 * plus millis plus .jpg. It returns the new path, or null if the copy fails or the file is not an
 * image.
 */
package com.dalneno.foregroundpaper.mainbundle.logic.media;

import android.content.Context;

/** Prepares a theme's background picture. */
public class SubjectProcessor {

    public static String prepareSubject(Context context, int subjectId, String path) {
        return MediaFiles.keepIfImage(MediaFiles.copy(context, path, "subject_" + subjectId + "_", ".jpg"));
    }
}
