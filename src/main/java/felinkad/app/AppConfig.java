package felinkad.app;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Storage paths. Each ends with "/". Downloads live in the app's own external files; saved
 * copies go to the public album.
 */
public class AppConfig {
    /** The album folder that downloaded videos are saved to. */
    public static final String ALBUM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .getAbsolutePath() + "/ForegroundPaper/";

    /** Downloaded audios (background music). */
    public static final String AUDIO_DOWNLOAD_DIR = appDir("audio");

    /** Downloaded video wallpapers. */
    public static String getVideoDir() {
        return appDir("video");
    }

    /** Other downloaded wallpapers (circle covers). */
    public static String getDownloadDir() {
        return appDir("download");
    }

    /** Charging effects, one folder per effect id. */
    public static String getChargingAnimEffectDir() {
        return appDir("charging_effect");
    }

    /** Charging progress-bar styles, one folder per style id. */
    public static String getChargingAnimProgressBarDir() {
        return appDir("charging_progress_bar");
    }

    /** The app's own storage folder, the parent of the others. */
    public static String getBaseDir() {
        return appDir("");
    }

    /** DIY templates and made works. */
    public static String getDiyDir() {
        return appDir("diy");
    }

    private static String appDir(String name) {
        Context context = AppContext.getContext();
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
