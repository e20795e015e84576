/*
 * Builds a new default config on each call, with 40 percent alpha and a 3-second frame interval.
 */
package felinkad.paperconfig;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

/** The default configuration of each kind of paper. */
public class PaperConfigStore {
    public static final int KIND_FOREGROUND = 8388609;

    public static PaperConfig getConfig(int kind) {
        PaperConfig config = new PaperConfig();
        config.setAlphaPercent(40);
        config.setLoopInterval(3);
        return config;
    }
}
