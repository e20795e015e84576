/*
 * Fetches a named config from the server's config/get call and compares its version with one
 * stored in preferences under that name. readConfig never saves the version itself. Callers must
 * call writeVersion after using the content, otherwise every later onlyNewer read returns the same
 * content again.
 */
package felinkad.config;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.http.HttpClient;

/** Remote configs by name, from the app's server (config/get). */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    static class RemoteConfig {
        int version;
        String content;
    }

    public String readConfig(String name, boolean onlyNewer) {
        RemoteConfig config = (RemoteConfig) HttpClient.url("config/get")
                .param("name", name).build().executeResult(RemoteConfig.class).data;
        // With no stored version the default is -1, so any version from zero up passes. A stored 3
        // rejects a server version of 3.
        if (config == null || (onlyNewer && config.version <= getVersion(name))) {
            return null;
        }
        return config.content;
    }

    public void writeVersion(String name, int version) {
        PreferenceStore.getInstance().putInt("config_version_" + name, version);
    }

    private int getVersion(String name) {
        return PreferenceStore.getInstance().getInt("config_version_" + name, -1);
    }
}
