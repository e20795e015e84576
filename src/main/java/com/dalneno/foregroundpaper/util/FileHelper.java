/*
 * Returns a file's length in bytes, or 0 for a null path or a missing file.
 */
package com.dalneno.foregroundpaper.util;

import java.io.File;

public class FileHelper {

    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }
}
