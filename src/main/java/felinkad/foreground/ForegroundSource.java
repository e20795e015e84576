package felinkad.foreground;

import java.io.File;

import felinkad.app.AppContext;

/**
 * Where the overlay's sources live: picked pictures and templates are copied into one folder of
 * the app's files.
 */
public class ForegroundSource {
    private static final ForegroundSource current = new ForegroundSource();

    public static ForegroundSource getCurrent() {
        return current;
    }

    public File getDir() {
        File dir = new File(AppContext.getContext().getFilesDir(), "foreground");
        dir.mkdirs();
        return dir;
    }
}
