/*
 * Takes a wallpaper path from an intent and copies the file or whole folder into the current
 * foreground directory on a pool thread, reporting percent progress as it goes. It then checks
 * whether the result parses as a template and hands type, path and ids to the state listener on
 * the main thread. Both listeners must be set before handleUpdatePath. The copy counters are
 * instance fields, so one presenter handles one request at a time.
 */
package felinkad.config;

import android.app.Activity;
import android.content.Intent;

import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import felinkad.app.AppContext;
import felinkad.foreground.ForegroundSource;
import felinkad.template.TemplateParser;
import felinkad.util.ThreadPool;

/** Prepares a new source for the overlay. */
public class ForegroundConfigPresenter {

    public interface OnStateListener {
        void onStateChanged(int type, String path, long id, long tplId);
    }

    public interface OnProgressListener {
        void onProgressStart();

        void onProgressUpdate(int percent);
    }

    private OnStateListener stateListener;
    private OnProgressListener progressListener;
    /**
     * Running byte counts and the last reported percent. prepare resets them, and the recursive
     * copy updates them across every file of a folder.
     */
    private long copied, total;
    private int lastPercent;

    public void setListener(OnStateListener listener) {
        this.stateListener = listener;
    }

    public void setListener(OnProgressListener listener) {
        this.progressListener = listener;
    }

    public void handleUpdatePath(Activity activity, Intent intent) {
        String path = intent.getStringExtra("WallpaperPath");
        long cvResId = intent.getLongExtra("CvResId", 0L);
        if (path == null || !new File(path).exists()) {
            ToastUtil.show(activity, R.string.fp_foreground_path_error);
            return;
        }
        progressListener.onProgressStart();
        ThreadPool.execute(() -> {
            String prepared = prepare(new File(path), cvResId);
            int type = TemplateParser.parse(prepared) != null ? PaperConfig.TYPE_TEMPLATE : PaperConfig.TYPE_IMAGE;
            // A positive CvResId is reused as the template id. Otherwise a fresh id string from
            // AppSettings is parsed, and it must be numeric.
            long tplId = cvResId > 0 ? cvResId : Long.parseLong(AppSettings.nextPaperConfigId());
            AppContext.runOnUiThread(() -> stateListener.onStateChanged(type, prepared, cvResId, tplId));
        });
    }

    private String prepare(File source, long cvResId) {
        File dir = ForegroundSource.getCurrent().getDir();
        // The separator suffix stops a sibling such as foreground2 from matching. A source already
        // inside the directory is used in place, with no copy and no progress updates.
        if (source.getAbsolutePath().startsWith(dir.getAbsolutePath() + File.separator)) {
            return source.getAbsolutePath();
        }
        // The prefix keeps copied names apart: CvResId 42 and a.mp4 give 42_a.mp4. Without an id,
        // the current milliseconds are used instead.
        File target = new File(dir, (cvResId > 0 ? cvResId : System.currentTimeMillis()) + "_" + source.getName());
        copied = 0;
        total = sizeOf(source);
        lastPercent = 0;
        try {
            copy(source, target);
            return target.getAbsolutePath();
        } catch (IOException e) {
            // When the copy fails, the flow continues with the original path outside the
            // directory.
            return source.getAbsolutePath();
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // Folder sizes are summed recursively, so the total covers every file the copy will write.
        for (File child : file.listFiles()) {
            size += sizeOf(child);
        }
        return size;
    }

    private void copy(File source, File target) throws IOException {
        if (source.isDirectory()) {
            target.mkdirs();
            for (File child : source.listFiles()) {
                copy(child, new File(target, child.getName()));
            }
            return;
        }
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                copied += n;
                // The percentage is taken over all bytes of the source: for 20000 bytes, reads of
                // 8192 give 40, 81 and then 100. Only changes are posted, which limits messages to
                // the main thread.
                int percent = (int) (copied * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    AppContext.runOnUiThread(() -> progressListener.onProgressUpdate(percent));
                }
            }
        }
    }
}
