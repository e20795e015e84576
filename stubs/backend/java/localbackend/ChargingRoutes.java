package localbackend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The local backend's charging-animation catalogues (charging_effects.json,
 * charging_progress_bars.json).
 */
class ChargingRoutes {
    static void register(LocalBackend backend) {
        Store store = backend.store;

        backend.get("charging/effects", call -> LocalBackend.page(store.chargingEffects, call, effect -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", effect.id);
            row.put("key", effect.key);
            row.put("name", effect.name);
            row.put("iconUrl", VideoRoutes.fileUrl(backend, effect.icon));
            row.put("downloadUrl", VideoRoutes.fileUrl(backend, effect.file));
            return row;
        }));
        backend.get("charging/progressbars", call -> LocalBackend.page(store.chargingProgressBars, call, bar -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", bar.id);
            row.put("version", bar.version);
            row.put("name", bar.name);
            row.put("iconUrl", VideoRoutes.fileUrl(backend, bar.icon));
            row.put("downloadUrl", VideoRoutes.fileUrl(backend, bar.file));
            return row;
        }));
    }
}
