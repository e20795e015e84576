/*
 * Starts wallpaper downloads on one shared DownloadHelper and rebroadcasts its callbacks as
 * EventCenter events. start records each task in running under its task id, and every callback
 * reads the task back from there to build its state bundle. A task leaves the map when it fails or
 * completes. The listener hears each completion, and onFinished with onStateChanged(false) once
 * the map is empty. release drops the listener, the tasks and the helper, so the next start
 * registers a fresh helper.
 */
package felinkad.download;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.corelib.bean.VideoInfo;
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import felinkad.app.AppConfig;
import felinkad.app.AppContext;
import felinkad.constant.WallpaperTypes;
import felinkad.files.FileNames;
import felinkad.util.FileUtils;
import felinkad.util.ShareCodec;

/** Downloads wallpaper files through the download framework (DownloadHelper). */
public class DownloadManager implements DownloadCallback {

    public interface DownloadListener {
        void onTaskComplete(String taskId);

        void onFinished();

        void onStateChanged(boolean downloading);
    }

    private static final DownloadManager instance = new DownloadManager();

    /**
     * Keyed by task id in insertion order. The map is both the duplicate guard and postState's
     * lookup, and the running::containsKey predicate handed to the helper reads this live map, not
     * a copy.
     */
    private final Map<String, VideoInfo> running = new LinkedHashMap<>();
    private DownloadHelper helper;
    private DownloadListener listener;

    /**
     * The context is ignored; every caller shares one instance.
     */
    public static DownloadManager getInstance(Context context) {
        return instance;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void prepare(VideoInfo info) {
    }

    public void start(VideoInfo info) {
        start(info, WallpaperTypes.TYPE_FOREGROUND, AppConfig.getVideoDir());
    }

    public void prepare(WallpaperWXCircleCoverBean cover) {
    }

    /**
     * Maps a cover onto a VideoInfo: description becomes the file format and iconUrl the download
     * URL. The file goes to the download folder rather than the video folder.
     */
    public void start(WallpaperWXCircleCoverBean cover) {
        VideoInfo task = new VideoInfo();
        task.id = cover.id;
        task.title = cover.title;
        task.format = cover.description;
        task.downloadUrl = cover.iconUrl;
        task.isFree = cover.isFree;
        start(task, WallpaperTypes.TYPE_CIRCLE_COVER, AppConfig.getDownloadDir());
    }

    private void start(VideoInfo task, int type, String dir) {
        String id = ShareCodec.buildTaskId(task.id, type, task.isFree);
        // A repeat start whose id is already in running returns here without starting a second
        // download.
        if (running.containsKey(id)) {
            return;
        }
        if (helper == null) {
            helper = new DownloadHelper(AppContext.getContext());
            helper.register(this, running::containsKey);
        }
        // The task is recorded before startDownload, so any callback raised during that call
        // already finds it.
        running.put(id, task);
        helper.startDownload(AppContext.getContext(), new BaseDownloadInfo(id, type, task.downloadUrl,
                task.title, dir, ShareCodec.buildFileName(task.id, task.format), task));
        if (listener != null) {
            listener.onStateChanged(true);
        }
    }

    public void onSuspend() {
    }

    public void release() {
        listener = null;
        running.clear();
        if (helper != null) {
            helper.unregister(AppContext.getContext());
            helper = null;
        }
    }

    @Override
    public void onDownloadQueued(String name, String path) {
        postState(name, path, DownloadHelper.STATE_QUEUED, 0);
    }

    @Override
    public void onDownloadStarted(String name, String path) {
        onDownloadProgress(0, name, path);
    }

    @Override
    public void onDownloadProgress(int percent, String name, String path) {
        Bundle bundle = new Bundle();
        // The event carries a fraction: 45 percent becomes 0.45f.
        bundle.putFloat("progress", percent / 100f);
        EventCenter.getInstance().post("event_download_progress", bundle);
        postState(name, path, DownloadHelper.STATE_DOWNLOADING, percent);
    }

    @Override
    public void onDownloadFailed(String name, String path) {
        // State is posted before removal because postState reads the task from running.
        postState(name, path, DownloadHelper.STATE_FAILED, 0);
        running.remove(name);
        EventCenter.getInstance().post("event_download_failed", null);
        if (listener != null) {
            // This is true while other tasks remain, so the listener sees downloading stop only
            // when the last task fails.
            listener.onStateChanged(!running.isEmpty());
        }
    }

    @Override
    public void onDownloadComplete(String name, String path) {
        postState(name, path, DownloadHelper.STATE_FINISHED, 100);
        running.remove(name);
        Bundle bundle = new Bundle();
        File file = new File(path);
        // DstPath always names the album folder plus the file name. SrcPath is added only when
        // auto-save is on and the cache copy succeeds, so receivers must check for it.
        bundle.putString("DstPath", AppConfig.ALBUM_PATH + file.getName());
        if (AppSettings.isAutoSaveToLocal()) {
            File copy = new File(AppContext.getContext().getCacheDir(), file.getName());
            if (copyFile(file, copy)) {
                bundle.putString("SrcPath", copy.getAbsolutePath());
            }
        }
        EventCenter.getInstance().post("event_download_finish", bundle);
        if (listener != null) {
            listener.onTaskComplete(name);
            // Earlier completions get only onTaskComplete; onFinished and onStateChanged(false)
            // follow the last running task.
            if (running.isEmpty()) {
                listener.onFinished();
                listener.onStateChanged(false);
            }
        }
    }

    private void postState(String taskId, String path, int state, int progress) {
        VideoInfo info = running.get(taskId);
        Bundle bundle = new Bundle();
        // The task must still be in running, and its id must be numeric. For example, id "123",
        // title "Sea" and format "mp4" give 123_Sea.mp4.
        bundle.putString("identification", FileNames.buildIdentification(info.title, Long.parseLong(info.id), info.format));
        bundle.putInt("state", state);
        bundle.putInt("progress", progress);
        bundle.putString("filepath", path);
        EventCenter.getInstance().post("event_download_state_changed", bundle);
    }

    private static boolean copyFile(File from, File to) {
        try (InputStream in = new FileInputStream(from)) {
            FileUtils.copy(in, to);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
