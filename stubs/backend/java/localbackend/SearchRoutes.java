package localbackend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/** The local backend's searches (videos, foreground wallpapers, WeChat covers, templates, topics). */
class SearchRoutes {
    static void register(LocalBackend backend) {
        Store store = backend.store;

        backend.get("search/video", call ->
                LocalBackend.page(videos(store, keyword(call)), call, v -> VideoRoutes.resource(backend, v)));
        backend.get("wallpaper/list", call -> {
            int pageType = call.intParam("pageType", 0);
            String keyword = filter(call);
            if (pageType == 16) {
                return LocalBackend.page(videos(store, keyword), call, v -> LocalBackend.map(
                        "id", String.valueOf(v.id), "name", v.title, "description", v.description,
                        "thumbUrl", backend.fileUrl(v.thumb), "imageUrl", backend.fileUrl(v.thumb),
                        "previewUrl", backend.fileUrl(v.video), "isFree", v.isFree, "price", v.price / 100,
                        "isVip", v.vipFree));
            } else if (pageType == 17) {
                List<Store.CircleCover> found = LocalBackend.filter(store.circleCovers,
                        cover -> matches(keyword, cover.title, cover.description));
                return LocalBackend.page(found, call, c -> LocalBackend.map("id", c.id, "title", c.title,
                        "description", c.description, "imageUrl", backend.fileUrl(c.image),
                        "iconUrl", backend.fileUrl(c.image), "isFree", c.isFree, "price", c.price, "isVip", c.isVip));
            }
            throw new LocalBackend.ApiError(400, "unknown page type: " + pageType);
        });
        backend.get("search/template", call -> {
            String keyword = keyword(call);
            List<Store.Template> found = LocalBackend.filter(store.templates,
                    template -> matches(keyword, template.name));
            return LocalBackend.page(found, call, t ->
                    LocalBackend.map("id", t.id, "type", t.type, "name", t.name, "thumbUrl", backend.fileUrl(t.thumb)));
        });
        backend.get("search/topic", call -> {
            String keyword = keyword(call);
            return LocalBackend.list(store.topics.topics.stream().filter(topic -> matches(keyword, topic.name, topic.desc))
                    .map(topic -> TopicRoutes.topicInfo(backend, topic)).collect(Collectors.toList()));
        });
        backend.get("video/weekly", call -> {
            List<Store.Video> ranked = new ArrayList<>(store.videos.values());
            ranked.sort(Store.MOST_PLAYED);
            Map<String, Object> data = LocalBackend.page(ranked, call, v -> VideoRoutes.resource(backend, v));
            Calendar monday = Calendar.getInstance(Locale.CHINA);
            monday.setFirstDayOfWeek(Calendar.MONDAY);
            monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            data.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(monday.getTime()));
            return data;
        });
    }

    private static String keyword(Call call) {
        String keyword = filter(call);
        if (keyword.isEmpty()) {
            throw new LocalBackend.ApiError(400, "keyword is required");
        }
        return keyword;
    }

    /** The keyword a list is filtered by; the wallpaper tab's lists send none and get all. */
    private static String filter(Call call) {
        return call.param("keyword", "").trim().toLowerCase(Locale.ROOT);
    }

    private static boolean matches(String keyword, String... texts) {
        return Arrays.stream(texts).anyMatch(text -> text.toLowerCase(Locale.ROOT).contains(keyword));
    }

    private static List<Store.Video> videos(Store store, String keyword) {
        return LocalBackend.filter(store.videos.values(),
                video -> matches(keyword, video.title, video.description));
    }
}
