/*
 * File helpers that report failure through a boolean or null result rather than exceptions; copy
 * is the exception and throws.
 */
package felinkad.util;

import com.dalneno.corelib.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files and folders. */
public class FileUtils {

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A file that does not exist counts as deleted.
        return !file.exists() || file.delete();
    }

    public static boolean deleteDir(String path) {
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        // listFiles returns null for plain files, so the recursion stops at them.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Reports success when the file is gone afterwards, even if its own delete call failed.
        return file.delete() || !file.exists();
    }

    public static String readText(String path) {
        // Returns null for a missing or unreadable file.
        try (InputStream in = new FileInputStream(path)) {
            return StreamUtil.readString(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static void copy(InputStream in, File file) throws IOException {
        // Closes the output stream but not the input; the caller owns in.
        try (OutputStream out = new FileOutputStream(file)) {
            StreamUtil.copy(in, out);
        }
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // Also true when the directory already exists.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void scanFile(File file) {
        // Asks the media scanner to index the file, asynchronously and with no callback.
        android.media.MediaScannerConnection.scanFile(felinkad.app.AppContext.getContext(),
                new String[]{file.getAbsolutePath()}, null, null);
    }
}
