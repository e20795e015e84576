/*
 * Coordinates the overlay's config between the editor and the window. save() stores the last
 * edited config under its own key, publishes it to ForegroundSource and notifies listeners.
 * apply() and applyConfig() also store it as the shown config in PaperSession and push it to
 * ForegroundWindow. start() re-shows whatever PaperSession holds, and disable() clears it and
 * hides the window. The edited config (KEY_LAST) and the shown config are kept apart, so editing
 * can go on while the overlay is off.
 */
package felinkad.paperconfig;

import android.content.Context;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.foregroundpaper.mainbundle.logic.PermissionUtils;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import java.util.ArrayList;
import java.util.List;

import felinkad.app.AppContext;
import felinkad.foreground.ForegroundSource;
import felinkad.paper.ForegroundWindow;
import felinkad.paper.PaperHelper;
import felinkad.paper.PaperSession;
import felinkad.theme.ThemeRepository;

/** Turns the foreground overlay on and off and keeps its configuration. */
public class PaperConfigManager {
    private static final String KEY_LAST = "LastForegroundConfig";

    public interface OnConfigChangeListener {
        void onConfigChanged(PaperConfig config);
    }

    private final List<OnConfigChangeListener> listeners = new ArrayList<>();
    /**
     * Cached edited config; start() resets it so the next getCurrentConfig() rereads storage.
     */
    private PaperConfig current;

    public PaperConfigManager(int kind) {
    }

    public void addListener(OnConfigChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Re-shows the stored shown config, if any, without notifying listeners.
     */
    public void start() {
        current = null;
        PaperConfig shown = PaperSession.getInstance().getCurrentTemplate();
        if (shown != null) {
            ForegroundWindow.getInstance().show(shown);
        }
    }

    public PaperConfig getCurrentConfig() {
        // Falls back from memory, to KEY_LAST, to a fresh image-type default.
        if (current == null) {
            current = PaperConfig.fromJson(PreferenceStore.getInstance().getString(KEY_LAST, null));
            if (current == null) {
                current = createConfig(PaperConfig.TYPE_IMAGE);
            }
        }
        return current;
    }

    public void save(Context context, PaperConfig config) {
        current = config;
        PreferenceStore.getInstance(context).putString(KEY_LAST, config.toJson());
        ForegroundSource.getCurrent().publish(config);
        for (OnConfigChangeListener listener : listeners) {
            listener.onConfigChanged(config);
        }
    }

    /**
     * Only updates an overlay that is already on; when it is off the call does nothing, so a
     * preview cannot switch it on.
     */
    public void apply(PaperConfig config) {
        if (PaperHelper.isEnabled()) {
            PaperSession.getInstance().setCurrentTemplate(config);
            ForegroundWindow.getInstance().show(config);
        }
    }

    public void disable(Context context) {
        PaperSession.getInstance().setCurrentTemplate(null);
        ForegroundWindow.getInstance().hide();
    }

    /**
     * Adds the config to the saved list, marks it as shown, saves it as last edited, then shows
     * it. If show() returns false for lack of overlay permission, the permission request opens
     * instead, and the config stays stored so start() can show it later.
     */
    public void applyConfig(ThemeRepository repository, PaperConfig config) {
        repository.save(config);
        PaperSession.getInstance().setCurrentTemplate(config);
        save(AppContext.getContext(), config);
        if (!ForegroundWindow.getInstance().show(config)) {
            PermissionUtils.requestOverlayPermission(AppContext.getContext());
        }
    }

    public PaperConfig createConfig(int type) {
        // Starts from the default alpha of 40 and interval of 3, and sets only the resource type.
        PaperConfig config = PaperConfigStore.getConfig(PaperConfigStore.KIND_FOREGROUND);
        config.setCvResType(type);
        return config;
    }
}
