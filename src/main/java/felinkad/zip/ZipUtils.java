package felinkad.zip;

import com.dalneno.corelib.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks zip files. */
public class ZipUtils {

    public static String unzip(String zipPath, String dst, boolean asFolder) {
        File target = new File(dst);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.isDirectory()) {
                    continue;
                }
                File out = asFolder ? new File(target, entry.getName()) : target;
                if (asFolder && !out.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
                    return null;
                }
                out.getParentFile().mkdirs();
                copy(in, out);
                if (!asFolder) {
                    return dst;
                }
            }
            return asFolder ? dst : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            StreamUtil.copy(in, out);
        }
    }
}
