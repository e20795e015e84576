package felinkad.foreground;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import felinkad.app.AppContext;

/**
 * Where the overlay's content comes from: the folder its picked pictures and templates are copied
 * into, and its config as last saved, which every live controller's panel shows.
 */
public class ForegroundSource {
    private static final ForegroundSource current = new ForegroundSource();
    private final Map<ForegroundController, Boolean> controllers = new WeakHashMap<>();

    public static ForegroundSource getCurrent() {
        return current;
    }

    public File getDir() {
        File dir = new File(AppContext.getContext().getFilesDir(), "foreground");
        dir.mkdirs();
        return dir;
    }

    void addController(ForegroundController controller) {
        controllers.put(controller, Boolean.TRUE);
    }

    /** The overlay's config was saved (a new source, a drag, a restore): the panels show it. */
    public void publish(PaperConfig config) {
        for (ForegroundController controller : new ArrayList<>(controllers.keySet())) {
            controller.apply(config);
        }
    }
}
