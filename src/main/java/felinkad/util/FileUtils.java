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
}
