/*
 * Stores an upload record as just its customId, so a log string is ids joined by ";" and parsing
 * turns each id back into a record.
 */
package com.dalneno.foregroundpaper.mainbundle.network.upload;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/** One video-upload record, stored by UserPreferences as entries joined by ";". */
public class VideoUploadLog {
    public String customId;

    public VideoUploadLog(String customId) {
        this.customId = customId;
    }

    public static String toLogString(VideoUploadLog log) {
        return log.customId;
    }

    /**
     * Returns an empty map for null. Empty entries are skipped, and since keys are the ids,
     * "a;;b;a" gives a then b in first-seen order.
     */
    public static Map<String, VideoUploadLog> parseLogs(String logging) {
        Map<String, VideoUploadLog> logs = new LinkedHashMap<>();
        if (logging == null) {
            return logs;
        }
        for (String entry : logging.split(";")) {
            if (!TextUtils.isEmpty(entry)) {
                logs.put(entry, new VideoUploadLog(entry));
            }
        }
        return logs;
    }
}
