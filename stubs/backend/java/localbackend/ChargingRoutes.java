package localbackend;

import java.util.Map;

/** The local backend's charging-animation catalogues (charging_effects.json, charging_progress_bars.json). */
class ChargingRoutes {
    static void register(LocalBackend backend) {
        Store store = backend.store;

        backend.get("charging/effects", call ->
                LocalBackend.page(store.chargingEffects, call, effect -> item(backend, effect, "effect")));
        backend.get("charging/progressbars", call ->
                LocalBackend.page(store.chargingProgressBars, call, bar -> item(backend, bar, "progress")));
    }

    /** One catalogue item; its icon and download are files/charging/{kind}_{id}.png and .zip. */
    private static Map<String, Object> item(LocalBackend backend, Store.ChargingItem item, String kind) {
        String file = "charging/" + kind + "_" + item.id;
        return LocalBackend.map("id", item.id, "key", item.key, "version", item.version, "name", item.name,
                "iconUrl", backend.fileUrl(file + ".png"), "downloadUrl", backend.fileUrl(file + ".zip"));
    }
}
