/*
 * Reads a media file's duration in milliseconds with MediaMetadataRetriever, returning 0 when it
 * can't.
 */
package com.dalneno.videopaper.media;

import android.media.MediaMetadataRetriever;

/** Facts about a media file. */
public class MediaUtil {

    public static int getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Released in every case; errors from release are ignored so they can't replace
                // the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
