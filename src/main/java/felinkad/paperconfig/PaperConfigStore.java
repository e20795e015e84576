package felinkad.paperconfig;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

/**
 * The default configuration of each kind of paper. Only the foreground overlay (kind 8388609)
 * exists, so every kind gets the same defaults.
 */
public class PaperConfigStore {
    public static final int KIND_FOREGROUND = 8388609;
    static final int DEFAULT_ALPHA_PERCENT = 40;
    static final int DEFAULT_LOOP_INTERVAL = 3;

    /** A new config holding the kind's defaults: what "restore defaults" goes back to. */
    public static PaperConfig getConfig(int kind) {
        PaperConfig config = new PaperConfig();
        config.setAlphaPercent(DEFAULT_ALPHA_PERCENT);
        config.setLoopInterval(DEFAULT_LOOP_INTERVAL);
        return config;
    }
}
