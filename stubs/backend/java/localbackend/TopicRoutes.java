package localbackend;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The local backend's topic endpoints. */
class TopicRoutes {
    static void register(LocalBackend backend) {
        Store store = backend.store;

        backend.get("topic/detail", call -> topicInfo(backend, store.topicOrFail(call.param("id"))));
        backend.get("topic/videos", call -> {
            Store.Template template = DiyRoutes.template(store, call.param("topicId"));
            if (template != null) {
                return DiyRoutes.workPage(backend, template, call);
            }
            Store.Topic topic = store.topicOrFail(call.param("topicId"));
            boolean newest = call.intParam("sort", 0) == 1;
            List<Store.Video> videos = videos(store, topic);
            videos.sort((a, b) -> newest ? b.publishTime.compareTo(a.publishTime)
                    : Long.compare(b.playCount, a.playCount));
            return LocalBackend.page(videos, call, v -> VideoRoutes.resource(backend, v));
        });
        backend.get("topic/permission", call -> {
            Integer banned = store.topics.bans.get(call.longParam("uid", 0));
            int forbidden = banned == null ? 0 : banned & call.intParam("action", 0);
            return LocalBackend.page(Collections.singletonList(LocalBackend.map("forbidden", forbidden)), call);
        });
    }

    static Map<String, Object> topicInfo(LocalBackend backend, Store.Topic topic) {
        Set<Long> users = new HashSet<>();
        long plays = 0;
        for (Store.Video video : videos(backend.store, topic)) {
            users.add(video.userId);
            plays += video.playCount;
        }
        return LocalBackend.map("id", topic.id, "name", topic.name, "detail", topic.detail, "desc", topic.desc,
                "imageUrl", backend.fileUrl(topic.image), "iconUrl", backend.fileUrl(topic.icon),
                "startTime", topic.startTime, "endTime", topic.endTime, "userCount", users.size(), "playCount", plays);
    }

    private static List<Store.Video> videos(Store store, Store.Topic topic) {
        return LocalBackend.filter(store.videos.values(), video -> topic.id.equals(video.topicId));
    }
}
