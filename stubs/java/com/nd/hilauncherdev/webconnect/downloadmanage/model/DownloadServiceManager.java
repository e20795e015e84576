package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the launcher download framework's task service (not served by any registry): the
 * tasks are those DownloadHelper started; removing one forgets it and deletes the file it saved,
 * so the next start downloads it again.
 */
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

    /** Removes the task and its file; the callback gets Boolean.TRUE when there was such a task. */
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
