/*
 * Stores the config the overlay currently shows as JSON in PreferenceStore under one key;
 * disable() passes null here to turn the overlay off.
 */
package felinkad.paper;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

/** The overlay's state. */
public class PaperSession {
    private static final String KEY = "CurrentForegroundTemplate";
    private static final PaperSession instance = new PaperSession();

    public static PaperSession getInstance() {
        return instance;
    }

    public PaperConfig getCurrentTemplate() {
        // Reads and parses the stored JSON on every call; nothing is cached in memory.
        return PaperConfig.fromJson(PreferenceStore.getInstance().getString(KEY, null));
    }

    public void setCurrentTemplate(PaperConfig config) {
        PreferenceStore.getInstance().putString(KEY, config == null ? null : config.toJson());
    }
}
