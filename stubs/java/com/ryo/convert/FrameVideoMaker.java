package com.ryo.convert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/** Stand-in for the media library's joiner of pictures into a video. */
public class FrameVideoMaker {

    public interface ProgressListener {
        void onProgress(int percent);
    }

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
