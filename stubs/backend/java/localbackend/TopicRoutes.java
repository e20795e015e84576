package localbackend;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The local backend's topic endpoints. */
class TopicRoutes {
    static void register(LocalBackend backend) {
        Store store = backend.store;

        backend.get("topic/detail", call -> topicInfo(backend, store.topicOrFail(call.param("id"))));
        backend.get("topic/videos", call -> {
            Store.Template template = DiyRoutes.template(store, call.param("topicId"));
            List<Store.Video> videos = template != null ? DiyRoutes.works(store, template)
                    : videos(store, store.topicOrFail(call.param("topicId")));
            return LocalBackend.page(Store.sorted(videos, call), call, v -> VideoRoutes.resource(backend, v));
        });
        backend.get("topic/permission", call -> {
            Integer banned = store.topics.bans.get(call.longParam("uid", 0));
            int forbidden = banned == null ? 0 : banned & call.intParam("action", 0);
            return LocalBackend.page(Collections.singletonList(LocalBackend.map("forbidden", forbidden)), call);
        });
    }

    static Map<String, Object> topicInfo(LocalBackend backend, Store.Topic topic) {
        Map<String, Object> info = LocalBackend.map("id", topic.id, "name", topic.name, "detail", topic.detail,
                "desc", topic.desc, "imageUrl", backend.fileUrl(topic.image), "iconUrl", backend.fileUrl(topic.icon),
                "startTime", topic.startTime, "endTime", topic.endTime);
        info.putAll(Store.reach(videos(backend.store, topic)));
        return info;
    }

    private static List<Store.Video> videos(Store store, Store.Topic topic) {
        return LocalBackend.filter(store.videos.values(), video -> topic.id.equals(video.topicId));
    }
}
