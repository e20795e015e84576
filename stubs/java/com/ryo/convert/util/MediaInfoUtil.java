package com.ryo.convert.util;

import android.media.MediaExtractor;

/** Stand-in for the media library's track count, on Android's MediaExtractor. */
public class MediaInfoUtil {

    public static int getTrackCount(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            return extractor.getTrackCount();
        } catch (Exception e) {
            return 0;
        } finally {
            extractor.release();
        }
    }
}
