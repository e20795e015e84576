package localbackend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The local backend's searches (videos, foreground wallpapers, WeChat covers, templates, topics.
 */
class SearchRoutes {
    static void register(LocalBackend backend) {
        Store store = backend.store;

        backend.get("search/video", call -> {
            String keyword = keyword(call);
            List<Store.Video> found = new ArrayList<>();
            for (Store.Video video : store.videos.values()) {
                if (matches(keyword, video.title, video.description)) {
                    found.add(video);
                }
            }
            return LocalBackend.page(found, call, v -> VideoRoutes.resource(backend, v));
        });
        backend.get("wallpaper/list", call -> {
            int pageType = call.intParam("pageType", 0);
            String keyword = keyword(call);
            if (pageType == 16) {
                List<Store.Video> found = new ArrayList<>();
                for (Store.Video video : store.videos.values()) {
                    if (matches(keyword, video.title, video.description)) {
                        found.add(video);
                    }
                }
                return LocalBackend.page(found, call, v -> foreground(backend, v));
            } else if (pageType == 17) {
                List<Store.CircleCover> found = new ArrayList<>();
                for (Store.CircleCover cover : store.circleCovers) {
                    if (matches(keyword, cover.title, cover.description)) {
                        found.add(cover);
                    }
                }
                return LocalBackend.page(found, call, c -> circleCover(backend, c));
            }
            throw new LocalBackend.ApiError(400, "unknown page type: " + pageType);
        });
        backend.get("search/template", call -> {
            String keyword = keyword(call);
            List<Store.Template> found = new ArrayList<>();
            for (Store.Template template : store.templates) {
                if (matches(keyword, template.name)) {
                    found.add(template);
                }
            }
            return LocalBackend.page(found, call, t -> {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", t.id);
                row.put("type", t.type);
                row.put("name", t.name);
                row.put("thumbUrl", VideoRoutes.fileUrl(backend, t.thumb));
                return row;
            });
        });
        backend.get("search/topic", call -> {
            String keyword = keyword(call);
            List<Object> items = new ArrayList<>();
            for (Store.Topic topic : store.topics.topics) {
                if (matches(keyword, topic.name, topic.desc)) {
                    items.add(TopicRoutes.topicInfo(backend, topic));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("items", items);
            data.put("hasMore", false);
            data.put("totalCount", items.size());
            return data;
        });
        backend.get("video/weekly", call -> {
            List<Store.Video> ranked = new ArrayList<>(store.videos.values());
            Collections.sort(ranked, (a, b) -> a.playCount != b.playCount
                    ? Long.compare(b.playCount, a.playCount) : Long.compare(a.id, b.id));
            Map<String, Object> data = LocalBackend.page(ranked, call, v -> VideoRoutes.resource(backend, v));
            Calendar monday = Calendar.getInstance(Locale.CHINA);
            monday.setFirstDayOfWeek(Calendar.MONDAY);
            monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            data.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(monday.getTime()));
            return data;
        });
    }

    private static String keyword(Call call) {
        String keyword = call.param("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new LocalBackend.ApiError(400, "keyword is required");
        }
        return keyword.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean matches(String keyword, String... texts) {
        for (String text : texts) {
            if (text != null && text.toLowerCase(Locale.ROOT).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> foreground(LocalBackend backend, Store.Video video) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(video.id));
        row.put("name", video.title);
        row.put("description", video.description);
        row.put("thumbUrl", VideoRoutes.fileUrl(backend, video.thumb));
        row.put("imageUrl", VideoRoutes.fileUrl(backend, video.thumb));
        row.put("previewUrl", VideoRoutes.fileUrl(backend, video.video));
        row.put("isFree", video.isFree);
        row.put("price", video.price / 100);
        row.put("isVip", video.vipFree);
        return row;
    }

    private static Map<String, Object> circleCover(LocalBackend backend, Store.CircleCover cover) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", cover.id);
        row.put("title", cover.title);
        row.put("description", cover.description);
        row.put("imageUrl", VideoRoutes.fileUrl(backend, cover.image));
        row.put("iconUrl", VideoRoutes.fileUrl(backend, cover.image));
        row.put("isFree", cover.isFree);
        row.put("price", cover.price);
        row.put("isVip", cover.isVip);
        return row;
    }
}
