package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import felinkad.app.AppContext;
import felinkad.download.DownloadCallback;
import felinkad.util.ThreadPool;

/** Stand-in for the launcher download framework (not served by any registry). */
public class DownloadHelper {
    public static final String ACTION_DOWNLOAD_STATE = "com.dalneno.android.okeyboard_APK_DOWNLOAD_STATE";
    public static final int STATE_DOWNLOADING = 0;
    public static final int STATE_QUEUED = 4;
    public static final int STATE_FAILED = 5;
    public static final int STATE_FINISHED = 3;

    public interface TaskFilter {
        boolean accept(String id);
    }

    private static final List<DownloadHelper> registered = new CopyOnWriteArrayList<>();
    static final Map<String, File> tasks = new ConcurrentHashMap<>();

    private final Context context;
    private DownloadCallback callback;
    private TaskFilter filter;

    public DownloadHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register(DownloadCallback callback, TaskFilter filter) {
        this.callback = callback;
        this.filter = filter;
        registered.add(this);
    }

    public void unregister(Context context) {
        registered.remove(this);
        callback = null;
    }

    public void startDownload(Context context, BaseDownloadInfo info) {
        File target = new File(info.dir, info.fileName);
        tasks.put(info.id, target);
        deliver(info.id, target, STATE_QUEUED, 0);
        ThreadPool.execute(() -> {
            try {
                download(info, target);
                deliver(info.id, target, STATE_FINISHED, 100);
            } catch (IOException e) {
                deliver(info.id, target, STATE_FAILED, 0);
            }
        });
    }

    private void download(BaseDownloadInfo info, File target) throws IOException {
        target.getParentFile().mkdirs();
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(info.url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLengthLong();
            deliver(info.id, target, STATE_DOWNLOADING, 0);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        deliver(info.id, target, STATE_DOWNLOADING, percent);
                    }
                }
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot move " + part);
            }
        } finally {
            part.delete();
            connection.disconnect();
        }
    }

    private void deliver(String id, File target, int state, int percent) {
        AppContext.post(() -> {
            String path = target.getAbsolutePath();
            for (DownloadHelper helper : registered) {
                DownloadCallback cb = helper.callback;
                if (cb == null || !helper.filter.accept(id)) {
                    continue;
                }
                if (state == STATE_QUEUED) {
                    cb.onDownloadQueued(id, path);
                } else if (state == STATE_DOWNLOADING && percent == 0) {
                    cb.onDownloadStarted(id, path);
                } else if (state == STATE_DOWNLOADING) {
                    cb.onDownloadProgress(percent, id, path);
                } else if (state == STATE_FINISHED) {
                    cb.onDownloadComplete(id, path);
                } else {
                    cb.onDownloadFailed(id, path);
                }
                cb.onStateChange(state);
            }
            Intent intent = new Intent(ACTION_DOWNLOAD_STATE);
            intent.putExtra("identification", id);
            intent.putExtra("state", state);
            intent.putExtra("progress", percent);
            context.sendBroadcast(intent);
        });
    }
}
