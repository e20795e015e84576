/*
 * Looks up downloaded foreground records in RecordManager by resource id and an optional
 * identifier. A match becomes either a JSON info string or a file path. The static block runs
 * once, when the class is first used. It registers a handler that deletes a resource's video file
 * when event_native_delete arrives.
 */
package com.dalneno.videopaper.data;

import android.text.TextUtils;

import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.event.EventCenter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;

import felinkad.constant.WallpaperTypes;
import felinkad.record.RecordManager;

/** The app's native video wallpapers. */
public class NativeResourceManager {
    private static final Gson gson = new Gson();

    static {
        EventCenter.getInstance().register("event_native_delete", (event, data) -> {
            String path = getVideoPath(data.getString("resId"), data.getString("identifier"));
            if (path != null) {
                new File(path).delete();
            }
        });
    }

    /**
     * Returns null when no record matches, or when the file is missing and allowMissingFile is
     * false. The record's format is sent as the identifier, and resType is always the foreground
     * type.
     */
    public static String getResourceInfo(String resId, String identifier, boolean allowMissingFile) {
        DownloadRecord record = find(resId, identifier);
        if (record == null || (!allowMissingFile && !new File(record.filePath).isFile())) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.addProperty("resId", record.resId);
        info.addProperty("identifier", record.format);
        info.addProperty("name", record.title);
        info.addProperty("resType", WallpaperTypes.TYPE_FOREGROUND);
        info.addProperty("previewUrl", record.previewUrl);
        return info.toString();
    }

    public static ResourceBean parseResource(String info) {
        // Empty or null info yields null instead of reaching Gson.
        return TextUtils.isEmpty(info) ? null : gson.fromJson(info, ResourceBean.class);
    }

    public static String getVideoPath(String resId, String identifier) {
        DownloadRecord record = find(resId, identifier);
        return record == null ? null : record.filePath;
    }

    /**
     * The first match wins: the same resId, the same format unless identifier is empty, and a
     * non-empty file path. For example, a null identifier matches any format.
     */
    private static DownloadRecord find(String resId, String identifier) {
        for (DownloadRecord record : RecordManager.getInstance().getRecordsByType(DownloadRecord.TYPE_FOREGROUND)) {
            if (TextUtils.equals(record.resId, resId) && (TextUtils.isEmpty(identifier) || identifier.equals(record.format))
                    && !TextUtils.isEmpty(record.filePath)) {
                return record;
            }
        }
        return null;
    }
}
