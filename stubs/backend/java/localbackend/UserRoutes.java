package localbackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The local backend's account, VIP, user, follow and message-count endpoints. */
class UserRoutes {
    static void register(LocalBackend backend) {
        Store store = backend.store;

        backend.post("account/login", call -> {
            String name = call.param("name");
            if (name == null || name.trim().isEmpty()) {
                throw new LocalBackend.ApiError(400, "name is required");
            }
            Store.User user = null;
            for (Store.User u : store.users.values()) {
                if (u.nickName.equals(name.trim())) {
                    user = u;
                    break;
                }
            }
            if (user == null) {
                user = store.addUser(name.trim());
            }
            String session = UUID.randomUUID().toString().replace("-", "");
            store.sessions.put(session, user.uid);
            return account(user, session);
        });
        backend.get("account/verify", call -> account(call.requireUser(), call.session));
        backend.post("account/logout", call -> {
            store.sessions.remove(call.session);
            return true;
        });
        backend.post("account/profile", call -> {
            Store.User user = call.requireUser();
            if (call.param("nickName") != null) {
                user.nickName = call.param("nickName");
            }
            if (call.param("sign") != null) {
                user.sign = call.param("sign");
            }
            if (call.param("avatarUrl") != null) {
                user.avatarUrl = call.param("avatarUrl");
            }
            return account(user, call.session);
        });

        backend.get("vip/info", call -> {
            String[] terms = store.vip.get(call.requireUser().uid);
            String general = terms == null ? "" : terms[0];
            String superTerm = terms == null ? "" : terms[1];
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("generalTerm", general);
            info.put("notGeneral", general.isEmpty());
            info.put("superTerm", superTerm);
            info.put("notSuper", superTerm.isEmpty());
            return info;
        });
        backend.get("vip/orders", call -> {
            List<Store.VipOrder> orders = store.orders.get(call.requireUser().uid);
            return LocalBackend.page(orders == null ? Collections.<Store.VipOrder>emptyList() : orders, call, o -> o);
        });

        backend.get("user/card", call -> {
            Store.User user = store.userOrFail(call.longParam("uid", 0));
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("userId", user.uid);
            card.put("followState", store.followState(call.user(), user));
            card.put("followerCount", store.followerCount(user));
            card.put("followingCount", store.followingCount(user));
            card.put("superUser", user.superUser);
            card.put("official", user.official);
            card.put("adSwitch", user.adSwitch);
            card.put("protectSwitch", user.protectSwitch);
            return card;
        });
        backend.post("user/follow", call -> {
            Store.User me = call.requireUser();
            Store.User user = store.userOrFail(call.longParam("uid", 0));
            if (user == me) {
                throw new LocalBackend.ApiError(400, "cannot follow yourself");
            }
            store.following(me.uid).add(user.uid);
            return true;
        });
        backend.post("user/unfollow", call -> {
            store.following(call.requireUser().uid).remove(call.longParam("uid", 0));
            return true;
        });
        backend.get("user/search", call -> {
            String keyword = call.param("keyword") == null ? "" : call.param("keyword").toLowerCase(Locale.ROOT);
            List<Store.User> found = new ArrayList<>();
            for (Store.User user : store.users.values()) {
                if (user.nickName.toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(user);
                }
            }
            Store.User me = call.user();
            return LocalBackend.page(found, call, u -> userBean(store, me, u));
        });
        backend.get("user/super", call -> {
            Set<Integer> types = new HashSet<>();
            for (String type : (call.param("types") == null ? "" : call.param("types")).split(",")) {
                if (!type.trim().isEmpty()) {
                    types.add(Integer.parseInt(type.trim()));
                }
            }
            List<Store.User> found = new ArrayList<>();
            for (Store.User user : store.users.values()) {
                if (types.contains(user.type)) {
                    found.add(user);
                }
            }
            Store.User me = call.user();
            return LocalBackend.page(found, call, u -> userBean(store, me, u));
        });

        backend.get("message/count", call -> {
            Store.User me = call.user();
            int mask = call.intParam("type", 0);
            long since = call.longParam("since", 0);
            int praise = 0;
            int followers = 0;
            int count = 0;
            for (Store.Message message : store.messages) {
                if (me != null && message.toUid == me.uid && (message.type & mask) != 0 && message.time > since) {
                    praise += message.type == 1 ? 1 : 0;
                    followers += message.type == 4 ? 1 : 0;
                    count++;
                }
            }
            Map<String, Object> counts = new LinkedHashMap<>();
            counts.put("praiseCount", praise);
            counts.put("followerCount", followers);
            counts.put("count", count);
            return LocalBackend.page(Collections.singletonList(counts), call, c -> c);
        });
    }

    private static Map<String, Object> account(Store.User user, String session) {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("uid", user.uid);
        account.put("session", session);
        account.put("nickName", user.nickName);
        account.put("avatarUrl", user.avatarUrl);
        account.put("sex", user.sex);
        account.put("sign", user.sign);
        account.put("birthday", user.birthday);
        account.put("location", user.location);
        account.put("level", user.level);
        account.put("experience", user.experience);
        account.put("webUrl", user.webUrl);
        return account;
    }

    static Map<String, Object> userBean(Store store, Store.User viewer, Store.User user) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("userId", user.uid);
        bean.put("avatarUrl", user.avatarUrl);
        bean.put("nickname", user.nickName);
        bean.put("summary", user.sign);
        bean.put("sex", user.sex);
        bean.put("followState", store.followState(viewer, user));
        bean.put("followerCount", store.followerCount(user));
        bean.put("worksCount", user.worksCount);
        return bean;
    }
}
