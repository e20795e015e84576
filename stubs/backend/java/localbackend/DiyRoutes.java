package localbackend;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The local backend's DIY endpoints. */
class DiyRoutes {
    static void register(LocalBackend backend) {
        Store store = backend.store;

        backend.get("template/list", call -> {
            String resType = call.param("resType", "");
            String scene = call.param("scene", "");
            List<Store.Template> found = LocalBackend.filter(store.templates,
                    t -> (resType.isEmpty() || t.type == Integer.parseInt(resType))
                            && (scene.isEmpty() || t.scene == Integer.parseInt(scene)));
            found.sort(call.intParam("hot", 0) == 1 ? HOTTEST : NEWEST);
            return LocalBackend.page(found, call, t -> template(backend, t));
        });
        backend.get("template/rank", call -> {
            int category = call.intParam("category", 0);
            List<Store.Template> found = LocalBackend.filter(store.templates, t -> t.type == category);
            found.sort(HOTTEST);
            return LocalBackend.page(found, call, t -> template(backend, t));
        });
        backend.get("template/detail", call -> template(backend, templateOrFail(store, call.param("id"))));
        backend.get("template/works", call -> {
            Store.Template t = templateOrFail(store, call.param("templateId"));
            List<Store.Video> works = Store.sorted(works(store, t), call);
            Map<String, Object> answer = LocalBackend.map("id", String.valueOf(t.id), "templateId", String.valueOf(t.id),
                    "title", t.name, "coverUrl", backend.fileUrl(t.thumb),
                    "works", LocalBackend.page(works, call, v -> VideoRoutes.resource(backend, v)).get("items"));
            answer.putAll(Store.reach(works));
            return answer;
        });
        backend.get("diy/recommend", call -> LocalBackend.page(store.diyRecommends, call, e -> LocalBackend.map(
                "type", e.type, "toolId", e.toolId, "tagId", e.tagId, "name", e.name,
                "iconUrl", backend.fileUrl(e.icon))));
        backend.get("effect/list", call -> {
            List<Store.DiyEntry> found = call.intParam("type", 0) == 42 ? store.nicknameTools : Collections.emptyList();
            return LocalBackend.page(found, call, e -> LocalBackend.map("id", e.id, "status", e.status,
                    "title", e.title, "iconUrl", backend.fileUrl(e.icon)));
        });
    }

    private static final Comparator<Store.Template> NEWEST = (a, b) -> Long.compare(b.time, a.time);
    private static final Comparator<Store.Template> HOTTEST = (a, b) -> Long.compare(b.useCount, a.useCount);

    static Store.Template template(Store store, String id) {
        return store.templates.stream().filter(t -> String.valueOf(t.id).equals(id)).findFirst().orElse(null);
    }

    private static Store.Template templateOrFail(Store store, String id) {
        return LocalBackend.found(template(store, id), "template: " + id);
    }

    static List<Store.Video> works(Store store, Store.Template t) {
        return LocalBackend.filter(store.videos.values(), video -> String.valueOf(t.id).equals(video.templateId));
    }

    private static Map<String, Object> template(LocalBackend backend, Store.Template t) {
        return LocalBackend.map("id", t.id, "name", t.name, "type", t.type, "thumbUrl", backend.fileUrl(t.thumb),
                "previewUrl", backend.fileUrl(t.preview), "videoUrl", backend.fileUrl(t.video),
                "zipUrl", backend.fileUrl(t.zip), "hasMusic", t.hasMusic, "vipOnly", t.vipOnly,
                "onlyPicture", t.onlyPicture, "multiPick", t.multiPick, "materialCount", t.materialCount,
                "cropWidth", t.cropWidth, "cropHeight", t.cropHeight, "danmuTexts", t.danmuTexts,
                "nineGrid", t.nineGrid, "cover", t.cover, "header", t.header, "bitmapBackground", t.bitmapBackground);
    }
}
