/*
 * True only for a non-empty path that names an existing regular file, not a directory.
 */
package com.dalneno.foregroundpaper.util;

import android.text.TextUtils;

import java.io.File;

public class PathHelper {

    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
