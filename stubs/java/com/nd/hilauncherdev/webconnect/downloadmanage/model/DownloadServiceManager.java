package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;

import java.io.File;

/** Stand-in for the launcher download framework's task service (not served by any registry). */
public class DownloadServiceManager {
    private static DownloadServiceManager instance;

    private DownloadServiceManager() {
    }

    public static synchronized DownloadServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadServiceManager();
        }
        return instance;
    }

    public void removeDownloadTask(String id, DownloadCallbacks.ResultCallback callback) {
        File saved = DownloadHelper.tasks.remove(id);
        if (saved != null) {
            saved.delete();
        }
        if (callback != null) {
            callback.onResult(saved != null);
        }
    }
}
