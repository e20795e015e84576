/*
 * Holds one downloads-list entry, built by two factories: one for downloaded resources and one for
 * locally made DIY results. Neither factory sets time, so it stays 0 until a caller sets it.
 */
package com.dalneno.corelib.bean;

import felinkad.app.AppConfig;

/** A downloaded (or locally made) wallpaper, kept by RecordManager for the downloads lists. */
public class DownloadRecord {
    public static final int TYPE_FOREGROUND = 6;
    public static final int TYPE_CIRCLE_COVER = 7;
    public static final int TYPE_DIY = 8;

    public String resId;
    public int type;
    public String resKey;
    public String format;
    public String previewUrl;
    public String filePath;
    public String videoPath;
    public String title;
    public long time;

    public static DownloadRecord create(String resId, String format, String previewUrl, String filePath, String title) {
        DownloadRecord record = new DownloadRecord();
        record.resId = resId;
        record.format = format;
        record.previewUrl = previewUrl;
        record.filePath = filePath;
        record.title = title;
        // A path under AppConfig.getVideoDir() marks a foreground video. A null or other path
        // gives TYPE_CIRCLE_COVER.
        record.type = filePath != null && filePath.startsWith(AppConfig.getVideoDir()) ? TYPE_FOREGROUND : TYPE_CIRCLE_COVER;
        return record;
    }

    public static DownloadRecord create(String filePath, String videoPath, String templateId) {
        DownloadRecord record = new DownloadRecord();
        record.type = TYPE_DIY;
        // The local file path serves as both id and preview, and resKey keeps the template id.
        record.resId = filePath;
        record.resKey = templateId;
        record.filePath = filePath;
        record.previewUrl = filePath;
        record.videoPath = videoPath;
        return record;
    }
}
