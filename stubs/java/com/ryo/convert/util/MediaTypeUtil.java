package com.ryo.convert.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/** Stand-in for the media library's type probe, on Android's MediaExtractor. */
public class MediaTypeUtil {

    public static int getType(String path) {
        boolean video = false;
        boolean audio = false;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                video |= mime != null && mime.startsWith("video/");
                audio |= mime != null && mime.startsWith("audio/");
            }
        } catch (Exception e) {
            return 0;
        } finally {
            extractor.release();
        }
        return video && audio ? 1 : video ? 2 : 0;
    }
}
