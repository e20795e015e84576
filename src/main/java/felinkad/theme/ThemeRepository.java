/*
 * Keeps saved configs as a JSON list in PreferenceStore, newest first. save() reads the list,
 * removes entries with the same id and prepends the new config, so each id appears once. Example:
 * ids [3, 1] after saving 1 become [1, 3].
 */
package felinkad.theme;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The saved foreground configurations. */
public class ThemeRepository {
    private static final String KEY = "SavedForegroundConfigs";
    private static final ThemeRepository instance = new ThemeRepository();
    private final Gson gson = new Gson();

    public static ThemeRepository getInstance() {
        return instance;
    }

    public List<PaperConfig> getConfigs() {
        return gson.fromJson(PreferenceStore.getInstance().getString(KEY, "[]"), new TypeToken<List<PaperConfig>>() {}.getType());
    }

    public void save(PaperConfig config) {
        List<PaperConfig> configs = getConfigs();
        for (int i = configs.size() - 1; i >= 0; i--) {
            // Walks backwards so removing an entry does not skip the next one.
            if (configs.get(i).getId() == config.getId()) {
                configs.remove(i);
            }
        }
        configs.add(0, config);
        PreferenceStore.getInstance().putString(KEY, gson.toJson(configs));
    }
}
