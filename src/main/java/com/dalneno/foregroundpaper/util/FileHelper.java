package com.dalneno.foregroundpaper.util;

import java.io.File;

public class FileHelper {

    /** The file's size in bytes; 0 when there is no such file. */
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }
}
