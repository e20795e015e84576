/*
 * Each init creates and starts a new paper config manager for the foreground kind.
 */
package com.dalneno.foregroundpaper.mainbundle.logic;

import felinkad.paperconfig.PaperConfigManager;
import felinkad.paperconfig.PaperConfigStore;

/** At start-up. */
public class AppLogicBootstrap {

    public static void init() {
        new PaperConfigManager(PaperConfigStore.KIND_FOREGROUND).start();
    }
}
