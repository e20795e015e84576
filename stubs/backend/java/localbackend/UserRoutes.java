package localbackend;

import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** The local backend's account, VIP, user, follow and message-count endpoints. */
class UserRoutes {
    static class VipProduct {
        int tier;
        int id;
        String name;
        double price;
        double originalPrice;
    }

    static void register(LocalBackend backend) {
        Store store = backend.store;

        backend.post("account/login", call -> {
            String name = call.param("name", "").trim();
            if (name.isEmpty()) {
                throw new LocalBackend.ApiError(400, "name is required");
            }
            Store.User user = store.users.values().stream().filter(u -> u.nickName.equals(name)).findFirst()
                    .orElseGet(() -> store.addUser(name));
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
            user.nickName = call.param("nickName", user.nickName);
            user.sign = call.param("sign", user.sign);
            return account(user, call.session);
        });
        backend.post("account/avatar", call -> {
            Store.User user = call.requireUser();
            String name = "avatar_" + store.files.size() + ".png";
            store.files.put(name, Base64.getDecoder().decode(call.param("data", "")));
            user.avatarUrl = backend.fileUrl(name);
            return account(user, call.session);
        });

        backend.get("vip/info", call -> store.vipInfo(call.requireUser().uid));
        backend.get("vip/orders", call ->
                LocalBackend.page(store.orders.getOrDefault(call.requireUser().uid, Collections.emptyList()), call));

        List<VipProduct> products = Store.loadList("vip_products", VipProduct.class);
        backend.get("vip/products", call -> {
            int tier = call.intParam("tier", 0);
            return LocalBackend.page(LocalBackend.filter(products, product -> product.tier == tier), call);
        });

        backend.get("user/card", call -> {
            Store.User user = store.userOrFail(call.longParam("uid", 0));
            return LocalBackend.map("userId", user.uid, "followState", store.followState(call.user(), user),
                    "followerCount", store.followerCount(user), "followingCount", store.followingCount(user),
                    "superUser", user.superUser, "official", user.official, "adSwitch", user.adSwitch,
                    "protectSwitch", user.protectSwitch);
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
            String keyword = call.param("keyword", "").toLowerCase(Locale.ROOT);
            List<Store.User> found = LocalBackend.filter(store.users.values(),
                    user -> user.nickName.toLowerCase(Locale.ROOT).contains(keyword));
            return users(store, found, call);
        });
        backend.get("user/super", call -> {
            List<Long> types = call.ids("types");
            List<Store.User> found = LocalBackend.filter(store.users.values(),
                    user -> types.contains((long) user.type));
            return users(store, found, call);
        });

        backend.get("message/count", call -> {
            Store.User me = call.user();
            int mask = call.intParam("type", 0);
            long since = call.longParam("since", 0);
            List<Store.Message> found = LocalBackend.filter(store.messages, message -> me != null
                    && message.toUid == me.uid && (message.type & mask) != 0 && message.time > since);
            Map<String, Object> counts = LocalBackend.map("praiseCount", found.stream().filter(m -> m.type == 1).count(),
                    "followerCount", found.stream().filter(m -> m.type == 4).count(), "count", found.size());
            return LocalBackend.page(Collections.singletonList(counts), call);
        });
    }

    static Map<String, Object> account(Store.User user, String session) {
        return LocalBackend.map("uid", user.uid, "session", session, "nickName", user.nickName,
                "avatarUrl", user.avatarUrl, "sex", user.sex, "sign", user.sign, "birthday", user.birthday,
                "location", user.location, "level", user.level, "experience", user.experience, "webUrl", user.webUrl);
    }

    static Map<String, Object> users(Store store, List<Store.User> users, Call call) {
        Store.User me = call.user();
        return LocalBackend.page(users, call, user -> LocalBackend.map("userId", user.uid, "avatarUrl", user.avatarUrl,
                "nickname", user.nickName, "summary", user.sign, "sex", user.sex,
                "followState", store.followState(me, user), "followerCount", store.followerCount(user),
                "worksCount", user.worksCount));
    }
}
