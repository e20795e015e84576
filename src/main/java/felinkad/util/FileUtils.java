package felinkad.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /** Deletes the file; true when it is gone. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /** True when a file or folder is at the path. */
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
