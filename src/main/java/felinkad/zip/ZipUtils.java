/*
 * Extracts a zip archive either as a folder tree under a destination directory or as one file
 * written to the destination path, and returns the destination, or null on failure.
 */
package felinkad.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import felinkad.util.FileUtils;

/** Unpacks zip files. */
public class ZipUtils {

    /**
     * With asFolder true, every file entry goes under dst; with false, the first file entry is
     * written to dst itself and the rest are ignored. Any IOException gives null.
     */
    public static String unzip(String zipPath, String dst, boolean asFolder) {
        File target = new File(dst);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.isDirectory()) {
                    continue;
                }
                File out = asFolder ? new File(target, entry.getName()) : target;
                // An entry whose canonical path leaves dst, such as "../x", stops the unpacking
                // with null, and files already written stay.
                if (asFolder && !out.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
                    return null;
                }
                out.getParentFile().mkdirs();
                FileUtils.copy(in, out);
                if (!asFolder) {
                    return dst;
                }
            }
            // In single-file mode, reaching this line means the archive held no file entry.
            return asFolder ? dst : null;
        } catch (IOException e) {
            return null;
        }
    }
}
