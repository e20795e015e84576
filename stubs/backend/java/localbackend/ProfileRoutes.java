package localbackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The local backend's profile endpoints. */
class ProfileRoutes {
    static void register(LocalBackend backend) {
        Store store = backend.store;

        backend.get("user/profile", call -> {
            Store.User user = store.userOrFail(call.longParam("uid", 0));
            Map<String, Object> profile = new LinkedHashMap<>();
            profile.put("uid", user.uid);
            profile.put("sex", user.sex);
            profile.put("nickName", user.nickName);
            profile.put("avatarUrl", user.avatarUrl);
            profile.put("birthday", user.birthday);
            profile.put("location", user.location);
            profile.put("sign", user.sign);
            profile.put("level", user.level);
            profile.put("experience", user.experience);
            profile.put("webUrl", user.webUrl);
            return profile;
        });
        backend.get("user/vip", call -> {
            String[] terms = store.vip.get(store.userOrFail(call.longParam("uid", 0)).uid);
            String general = terms == null ? "" : terms[0];
            String superTerm = terms == null ? "" : terms[1];
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("generalTerm", general);
            info.put("notGeneral", general.isEmpty());
            info.put("superTerm", superTerm);
            info.put("notSuper", superTerm.isEmpty());
            return LocalBackend.page(Collections.singletonList(info), call, i -> i);
        });
        backend.get("user/followers", call -> {
            Store.User user = store.userOrFail(call.longParam("uid", 0));
            List<Store.User> found = new ArrayList<>();
            for (Store.User other : store.users.values()) {
                if (store.following(other.uid).contains(user.uid)) {
                    found.add(other);
                }
            }
            Store.User me = call.user();
            return LocalBackend.page(found, call, u -> UserRoutes.userBean(store, me, u));
        });
        backend.get("user/following", call -> {
            Store.User user = store.userOrFail(call.longParam("uid", 0));
            List<Store.User> found = new ArrayList<>();
            for (long uid : store.following(user.uid)) {
                found.add(store.users.get(uid));
            }
            found.sort(Comparator.comparingLong(u -> u.uid));
            Store.User me = call.user();
            return LocalBackend.page(found, call, u -> UserRoutes.userBean(store, me, u));
        });

        for (String kind : new String[]{"user", "video", "comment"}) {
            backend.post("report/" + kind, call -> {
                String reason = call.param("reason");
                if (reason == null || reason.trim().isEmpty()) {
                    throw new LocalBackend.ApiError(400, "reason is required");
                }
                Store.Report report = new Store.Report();
                report.reporterUid = call.requireUser().uid;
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
            List<Store.Message> found = new ArrayList<>();
            if (mask != 2048) {
                for (Store.Message message : store.messages) {
                    if (message.toUid == me.uid && (message.type & mask) != 0) {
                        found.add(message);
                    }
                }
            }
            found.sort((a, b) -> Long.compare(b.time, a.time));
            return LocalBackend.page(found, call, m -> {
                Store.User from = store.users.get(m.fromUid);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", m.id);
                row.put("type", m.type);
                row.put("fromUid", m.fromUid);
                row.put("avatar", from == null ? "" : from.avatarUrl);
                row.put("nickname", from == null ? "" : from.nickName);
                row.put("text", m.text);
                row.put("time", m.time);
                row.put("resId", m.resId);
                return row;
            });
        });

        backend.get("wallpaper/window", call -> {
            long uid = call.longParam("uid", 0);
            List<Store.WindowConfig> found = new ArrayList<>();
            for (Store.WindowConfig config : store.windowConfigs) {
                if (config.uid == uid) {
                    found.add(config);
                }
            }
            return LocalBackend.page(found, call, c -> c);
        });
            backend.get("user/uploads", call -> {
            Store.User me = call.user();
            long uid = call.param("uid") == null ? call.requireUser().uid : call.longParam("uid", 0);
            boolean own = me != null && me.uid == uid;
            List<Store.Video> found = new ArrayList<>();
            for (Store.Video video : store.videos.descendingMap().values()) {
                if (video.userId == uid && (own || !store.privateVideos.contains(video.id))) {
                    found.add(video);
                }
            }
            return LocalBackend.page(found, call, v -> {
                Map<String, Object> row = VideoRoutes.resource(backend, v);
                row.put("resourceKey", store.uploadKeys.get(v.id));
                return row;
            });
        });
        backend.get("user/upvotes", call -> {
            long uid = call.param("uid") == null ? call.requireUser().uid : call.longParam("uid", 0);
            List<Long> ids = new ArrayList<>(store.liked(uid));
            Collections.reverse(ids);
            return LocalBackend.page(ids, call, id -> Collections.singletonMap("resId", String.valueOf(id)));
        });
        backend.get("user/collections", call -> {
            call.requireUser();
            return LocalBackend.page(Collections.emptyList(), call, v -> v);
        });
        backend.get("video/stats", call -> {
            Store.User me = call.user();
            List<Map<String, Object>> stats = new ArrayList<>();
            for (String id : (call.param("ids") == null ? "" : call.param("ids")).split(",")) {
                if (!id.trim().isEmpty()) {
                    Map<String, Object> stat = new LinkedHashMap<>();
                    stat.put("resId", id.trim());
                    stat.put("upvoted", me != null && store.liked(me.uid).contains(Long.parseLong(id.trim())));
                    stats.add(stat);
                }
            }
            return LocalBackend.page(stats, call, st -> st);
        });
        backend.post("video/upload", call -> {
            Store.User me = call.requireUser();
            String data = call.param("data");
            if (data == null || data.isEmpty()) {
                throw new LocalBackend.ApiError(400, "no video data");
            }
            Store.Video video = new Store.Video();
            video.id = store.videos.lastKey() + 1;
            video.userId = me.uid;
            video.title = call.param("title") == null ? "" : call.param("title");
            video.topicId = call.param("sourceId") == null ? "" : call.param("sourceId");
            video.musicId = call.param("musicId") == null ? "" : call.param("musicId");
            video.isFree = true;
            store.videos.put(video.id, video);
            if (call.intParam("isOpen", 1) == 0) {
                store.privateVideos.add(video.id);
            }
            String key = "upload/" + video.id + "_" + data.length();
            store.uploadKeys.put(video.id, key);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("resId", String.valueOf(video.id));
            answer.put("resourceKey", key);
            answer.put("published", true);
            return answer;
        });
}
}
