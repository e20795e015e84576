package localbackend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The local backend's DIY endpoints. */
class DiyRoutes {
    static void register(LocalBackend backend) {
        Store store = backend.store;

        backend.get("template/list", call -> {
            String resType = call.param("resType");
            String scene = call.param("scene");
            List<Store.Template> found = new ArrayList<>();
            for (Store.Template t : store.templates) {
                if ((resType == null || resType.isEmpty() || t.type == Integer.parseInt(resType))
                        && (scene == null || scene.isEmpty() || t.scene == Integer.parseInt(scene))) {
                    found.add(t);
                }
            }
            found.sort(call.intParam("hot", 0) == 1 ? HOTTEST : NEWEST);
            return LocalBackend.page(found, call, t -> template(backend, t));
        });
        backend.get("template/rank", call -> {
            int category = call.intParam("category", 0);
            List<Store.Template> found = new ArrayList<>();
            for (Store.Template t : store.templates) {
                if (t.type == category) {
                    found.add(t);
                }
            }
            found.sort(HOTTEST);
            return LocalBackend.page(found, call, t -> template(backend, t));
        });
        backend.get("template/detail", call -> template(backend, templateOrFail(store, call.param("id"))));
        backend.get("template/works", call -> {
            Store.Template t = templateOrFail(store, call.param("templateId"));
            List<Store.Video> works = works(store, t, call.intParam("sort", 0));
            Set<Long> users = new HashSet<>();
            long plays = 0;
            for (Store.Video video : works) {
                users.add(video.userId);
                plays += video.playCount;
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("id", String.valueOf(t.id));
            detail.put("templateId", String.valueOf(t.id));
            detail.put("title", t.name);
            detail.put("coverUrl", VideoRoutes.fileUrl(backend, t.thumb));
            detail.put("userCount", users.size());
            detail.put("playCount", plays);
            detail.put("works", LocalBackend.page(works, call, v -> VideoRoutes.resource(backend, v)).get("items"));
            return detail;
        });
        backend.get("diy/recommend", call -> LocalBackend.page(store.diyRecommends, call, e -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", e.type);
            row.put("toolId", e.toolId);
            row.put("tagId", e.tagId);
            row.put("name", e.name);
            row.put("iconUrl", VideoRoutes.fileUrl(backend, e.icon));
            return row;
        }));
        backend.get("effect/list", call -> {
            List<Store.DiyEntry> found = call.intParam("type", 0) == 42 ? store.nicknameTools : new ArrayList<>();
            return LocalBackend.page(found, call, e -> {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", e.id);
                row.put("status", e.status);
                row.put("title", e.title);
                row.put("iconUrl", VideoRoutes.fileUrl(backend, e.icon));
                return row;
            });
        });
    }

    private static final Comparator<Store.Template> NEWEST = (a, b) -> Long.compare(b.time, a.time);
    private static final Comparator<Store.Template> HOTTEST = (a, b) -> Long.compare(b.useCount, a.useCount);

    static Store.Template template(Store store, String id) {
        for (Store.Template t : store.templates) {
            if (String.valueOf(t.id).equals(id)) {
                return t;
            }
        }
        return null;
    }

    static Object workPage(LocalBackend backend, Store.Template t, Call call) {
        return LocalBackend.page(works(backend.store, t, call.intParam("sort", 0)), call, v -> VideoRoutes.resource(backend, v));
    }

    private static Store.Template templateOrFail(Store store, String id) {
        for (Store.Template t : store.templates) {
            if (String.valueOf(t.id).equals(id)) {
                return t;
            }
        }
        throw new LocalBackend.ApiError(404, "no such template: " + id);
    }

    private static List<Store.Video> works(Store store, Store.Template t, int sort) {
        List<Store.Video> found = new ArrayList<>();
        for (Store.Video video : store.videos.values()) {
            if (String.valueOf(t.id).equals(video.templateId)) {
                found.add(video);
            }
        }
        found.sort(sort == 1 ? (a, b) -> b.publishTime.compareTo(a.publishTime)
                : (a, b) -> Long.compare(b.playCount, a.playCount));
        return found;
    }

    static Map<String, Object> card(LocalBackend backend, Store.RecommendCard card) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", card.id);
        row.put("name", card.name);
        row.put("title", card.name);
        row.put("collectionType", card.collectionType);
        row.put("thumbUrl", VideoRoutes.fileUrl(backend, card.thumb));
        return row;
    }

    private static Map<String, Object> template(LocalBackend backend, Store.Template t) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", t.id);
        row.put("name", t.name);
        row.put("type", t.type);
        row.put("thumbUrl", VideoRoutes.fileUrl(backend, t.thumb));
        row.put("previewUrl", VideoRoutes.fileUrl(backend, t.preview));
        row.put("videoUrl", VideoRoutes.fileUrl(backend, t.video));
        row.put("zipUrl", VideoRoutes.fileUrl(backend, t.zip));
        row.put("hasMusic", t.hasMusic);
        row.put("vipOnly", t.vipOnly);
        row.put("onlyPicture", t.onlyPicture);
        row.put("multiPick", t.multiPick);
        row.put("materialCount", t.materialCount);
        row.put("cropWidth", t.cropWidth);
        row.put("cropHeight", t.cropHeight);
        List<Object> texts = new ArrayList<>();
        for (String text : t.danmuTexts) {
            Map<String, Object> danmu = new LinkedHashMap<>();
            danmu.put("text", text);
            texts.add(danmu);
        }
        row.put("danmuTexts", texts);
        row.put("nineGrid", t.nineGrid);
        row.put("cover", t.cover);
        row.put("header", t.header);
        row.put("bitmapBackground", t.bitmapBackground);
        return row;
    }
}
