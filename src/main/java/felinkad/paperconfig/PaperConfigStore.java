package felinkad.paperconfig;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

/** The default configuration of each kind of paper. */
public class PaperConfigStore {
    public static final int KIND_FOREGROUND = 8388609;
    static final int DEFAULT_ALPHA_PERCENT = 40;
    static final int DEFAULT_LOOP_INTERVAL = 3;

    public static PaperConfig getConfig(int kind) {
        PaperConfig config = new PaperConfig();
        config.setAlphaPercent(DEFAULT_ALPHA_PERCENT);
        config.setLoopInterval(DEFAULT_LOOP_INTERVAL);
        return config;
    }
}
