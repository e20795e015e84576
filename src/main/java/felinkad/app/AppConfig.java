/*
 * Builds the app's storage paths: a fixed folder under the shared DCIM directory, and per-purpose
 * folders under the app's external files directory. Each folder is created on demand and returned
 * with a trailing slash, so callers can append file names directly.
 */
package felinkad.app;

import android.os.Environment;

import java.io.File;

/** Storage paths. */
public class AppConfig {
    public static final String ALBUM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .getAbsolutePath() + "/ForegroundPaper/";

    /**
     * This value is computed when the class loads, so AppConfig must not be touched before
     * AppContext.init has set the application.
     */
    public static final String AUDIO_DOWNLOAD_DIR = appDir("audio");

    public static String getVideoDir() {
        return appDir("video");
    }

    public static String getDownloadDir() {
        return appDir("download");
    }

    public static String getChargingAnimEffectDir() {
        return appDir("charging_effect");
    }

    public static String getChargingAnimProgressBarDir() {
        return appDir("charging_progress_bar");
    }

    public static String getBaseDir() {
        return appDir("");
    }

    public static String getDiyDir() {
        return appDir("diy");
    }

    private static String appDir(String name) {
        File dir = AppContext.getContext().getExternalFilesDir(name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
