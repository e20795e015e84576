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

    /** Deletes the folder and all in it; true when it is gone. */
    public static boolean deleteDir(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        return !dir.exists() || dir.delete();
    }

    /** Makes the folder and its parents; true when it exists. */
    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Tells the media store about a new file, so galleries show it. */
    public static void scanFile(File file) {
        android.media.MediaScannerConnection.scanFile(felinkad.app.AppContext.getContext(),
                new String[]{file.getAbsolutePath()}, null, null);
    }
}
