package felinkad.paper;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

/**
 * The overlay's state: the config it shows now, or none while it is off. Kept in the preference
 * store, so it outlives the process.
 */
public class PaperSession {
    private static final String KEY = "CurrentForegroundTemplate";
    private static final PaperSession instance = new PaperSession();

    public static PaperSession getInstance() {
        return instance;
    }

    /** Null while the overlay is off. */
    public PaperConfig getCurrentTemplate() {
        return PaperConfig.fromJson(PreferenceStore.getInstance().getString(KEY, null));
    }

    public void setCurrentTemplate(PaperConfig config) {
        PreferenceStore.getInstance().putString(KEY, config == null ? null : config.toJson());
    }
}
