package localbackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The local backend's profile endpoints. */
class ProfileRoutes {
    static void register(LocalBackend backend) {
        Store store = backend.store;

        backend.get("user/profile", call -> UserRoutes.account(store.userOrFail(call.longParam("uid", 0)), null));
        backend.get("user/vip", call -> LocalBackend.page(
                Collections.singletonList(store.vipInfo(store.userOrFail(call.longParam("uid", 0)).uid)), call));
        backend.get("user/followers", call -> {
            Store.User user = store.userOrFail(call.longParam("uid", 0));
            List<Store.User> found = LocalBackend.filter(store.users.values(),
                    other -> store.following(other.uid).contains(user.uid));
            return UserRoutes.users(store, found, call);
        });
        backend.get("user/following", call -> {
            Store.User user = store.userOrFail(call.longParam("uid", 0));
            List<Store.User> found = new ArrayList<>();
            for (long uid : store.following(user.uid)) {
                found.add(store.users.get(uid));
            }
            found.sort(Comparator.comparingLong(u -> u.uid));
            return UserRoutes.users(store, found, call);
        });

        for (String kind : new String[]{"user", "video", "comment"}) {
            backend.post("report/" + kind, call -> {
                String reason = call.param("reason", "");
                if (reason.trim().isEmpty()) {
                    throw new LocalBackend.ApiError(400, "reason is required");
                }
                call.requireUser();
                Store.Report report = new Store.Report();
                report.kind = kind;
                report.resId = call.param("resId");
                report.reason = reason;
                store.reports.add(report);
                return true;
            });
        }

        backend.get("message/list", call -> {
            Store.User me = call.requireUser();
            int mask = call.intParam("type", 0);
            List<Store.Message> found = LocalBackend.filter(store.messages,
                    message -> mask != 2048 && message.toUid == me.uid && (message.type & mask) != 0);
            found.sort((a, b) -> Long.compare(b.time, a.time));
            return LocalBackend.page(found, call, m -> LocalBackend.map("id", m.id, "type", m.type,
                    "fromUid", m.fromUid, "avatar", store.userOrBlank(m.fromUid).avatarUrl,
                    "nickname", store.userOrBlank(m.fromUid).nickName, "text", m.text, "time", m.time, "resId", m.resId));
        });

        backend.get("wallpaper/window", call -> {
            long uid = call.longParam("uid", 0);
            List<Store.WindowConfig> found = LocalBackend.filter(store.windowConfigs, config -> config.uid == uid);
            return LocalBackend.page(found, call);
        });
        backend.get("user/uploads", call -> {
            Store.User me = call.user();
            long uid = uid(call);
            boolean own = me != null && me.uid == uid;
            List<Store.Video> found = LocalBackend.filter(store.videos.descendingMap().values(),
                    video -> video.userId == uid && (own || !store.privateVideos.contains(video.id)));
            return LocalBackend.page(found, call, v -> {
                Map<String, Object> row = VideoRoutes.resource(backend, v);
                row.put("resourceKey", store.uploadKeys.get(v.id));
                return row;
            });
        });
        backend.get("user/upvotes", call -> {
            long uid = uid(call);
            List<Long> ids = new ArrayList<>(store.liked(uid));
            Collections.reverse(ids);
            return LocalBackend.page(ids, call, id -> Collections.singletonMap("resId", String.valueOf(id)));
        });
        backend.get("user/collections", call -> {
            call.requireUser();
            return LocalBackend.page(Collections.emptyList(), call);
        });
        backend.get("video/stats", call -> {
            Store.User me = call.user();
            List<Map<String, Object>> stats = new ArrayList<>();
            for (long id : call.ids("ids")) {
                stats.add(LocalBackend.map("resId", String.valueOf(id), "upvoted", store.likes(me, id)));
            }
            return LocalBackend.page(stats, call);
        });
        backend.post("video/upload", call -> {
            Store.User me = call.requireUser();
            String data = call.param("data", "");
            if (data.isEmpty()) {
                throw new LocalBackend.ApiError(400, "no video data");
            }
            Store.Video video = new Store.Video();
            video.id = store.videos.lastKey() + 1;
            video.userId = me.uid;
            video.resType = 0;
            video.duration = 0;
            video.title = call.param("title", "");
            video.topicId = call.param("sourceId", "");
            video.musicId = call.param("musicId", "");
            video.musicStart = call.intParam("musicStart", 0);
            video.isFree = true;
            store.videos.put(video.id, video);
            if (call.intParam("isOpen", 1) == 0) {
                store.privateVideos.add(video.id);
            }
            String key = "upload/" + video.id + "_" + data.length();
            store.uploadKeys.put(video.id, key);
            return LocalBackend.map("resId", String.valueOf(video.id), "resourceKey", key, "published", true);
        });
    }

    /** The user a list is asked for, by default the signed-in one. */
    private static long uid(Call call) {
        return call.param("uid") == null ? call.requireUser().uid : call.longParam("uid", 0);
    }
}
