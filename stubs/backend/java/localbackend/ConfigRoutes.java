package localbackend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The local backend's main-screen endpoints. */
class ConfigRoutes {
    static class Remote {
        String name;
        int version;
        JsonObject data;
    }

    static class Seeds {
        List<Remote> remote;
        JsonObject user;
    }

    static void register(LocalBackend backend) {
        Seeds seeds = Store.load("config", Seeds.class);
        Gson gson = new Gson();

        backend.get("config/get", call -> {
            for (Remote remote : seeds.remote) {
                if (remote.name.equals(call.param("name"))) {
                    JsonObject data = remote.data.deepCopy();
                    if (data.has("h5")) {
                        data.addProperty("h5", backend.fileUrl(data.get("h5").getAsString()));
                    }
                    String content = Base64.getEncoder().encodeToString(
                            gson.toJson(LocalBackend.map("data", data)).getBytes(StandardCharsets.UTF_8));
                    return LocalBackend.map("version", remote.version, "content", content);
                }
            }
            throw new LocalBackend.ApiError(404, "no such config: " + call.param("name"));
        });
        backend.get("config/user", call -> seeds.user);
        backend.get("recommend/list", call -> {
            List<Object> feed = new ArrayList<>();
            backend.store.recommendCards.forEach(card -> feed.add(LocalBackend.map("id", card.id, "name", card.name,
                    "title", card.name, "collectionType", card.collectionType, "thumbUrl", backend.fileUrl(card.thumb))));
            List<Store.Video> videos = new ArrayList<>(backend.store.videos.values());
            videos.sort(Store.MOST_PLAYED);
            videos.forEach(video -> feed.add(VideoRoutes.resource(backend, video)));
            return LocalBackend.page(feed, call);
        });
    }
}
