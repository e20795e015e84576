package localbackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local backend's profile endpoints: a user's public profile and membership, followers and
 * following lists, reports, the signed-in user's message list and the wallpaper-window configs.
 */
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
    }
}
