/*
 * Singleton that owns the overlay's file directory and broadcasts configs to registered
 * controllers.
 */
package felinkad.foreground;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import felinkad.app.AppContext;

/** Where the overlay's content comes from. */
public class ForegroundSource {
    private static final ForegroundSource current = new ForegroundSource();
    /**
     * Keys are weak, so registering does not keep a controller alive; once its owner drops it and
     * it is collected, it stops receiving publish calls.
     */
    private final Map<ForegroundController, Boolean> controllers = new WeakHashMap<>();

    public static ForegroundSource getCurrent() {
        return current;
    }

    public File getDir() {
        File dir = new File(AppContext.getContext().getFilesDir(), "foreground");
        // The directory is created on every call, so callers can write into it directly.
        dir.mkdirs();
        return dir;
    }

    void addController(ForegroundController controller) {
        controllers.put(controller, Boolean.TRUE);
    }

    public void publish(PaperConfig config) {
        for (ForegroundController controller : controllers.keySet()) {
            controller.apply(config);
        }
    }
}
