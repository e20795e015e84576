package com.ryo.convert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Stand-in for the media library's joiner of pictures into a video: joining frames into a video is
 * media work that no served package does on the JVM. It "makes" the work by copying the
 * template's own video (template.mp4 in the template folder, if it has one) or, for a picture
 * template, the first material, to the output file, and reports progress 0-100 as it copies.
 */
public class FrameVideoMaker {

    public interface ProgressListener {
        void onProgress(int percent);
    }

    /**
     * @return output, the made file
     * @throws IOException when there is nothing to make from or it cannot be written
     */
    public static String make(String templateDir, List<String> materials, String output, ProgressListener listener)
            throws IOException {
        File source = new File(templateDir, "template.mp4");
        if (!source.isFile()) {
            if (materials == null || materials.isEmpty()) {
                throw new IOException("no material");
            }
            source = new File(materials.get(0));
        }
        new File(output).getParentFile().mkdirs();
        long total = Math.max(1, source.length());
        long done = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[2048];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                listener.onProgress((int) (done * 100 / total));
            }
        }
        return output;
    }
}
