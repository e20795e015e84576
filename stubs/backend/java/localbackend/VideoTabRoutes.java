package localbackend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The local backend's video-tab endpoints. */
class VideoTabRoutes {
    static final int CODE_MUTUAL_ONLY = 4031;
    static final int CODE_MUTED = 4032;

    static void register(LocalBackend backend) {
        Store store = backend.store;

        backend.get("account/teenagers", call -> store.teenagers.contains(call.requireUser().uid));
        backend.post("account/teenagers", call -> {
            long uid = call.requireUser().uid;
            if (call.intParam("open", 0) == 1) {
                store.teenagers.add(uid);
            } else {
                store.teenagers.remove(uid);
            }
            return true;
        });

        backend.get("video/feed", call -> {
            int pageType = call.intParam("pageType", 1);
            List<Store.Video> list = new ArrayList<>();
            for (Store.Video video : store.videos.values()) {
                if (pageType == 4 ? !video.topicId.isEmpty() : video.pageTypes.contains(pageType)) {
                    list.add(video);
                }
            }
            if (pageType == 3 || pageType == 4) {
                list.sort(NEWEST_FIRST);
            }
            Store.User me = call.user();
            return LocalBackend.page(list, call, v -> videoBean(backend, me, v));
        });
        backend.get("video/follow_works", call -> {
            Set<Long> uids = new HashSet<>();
            for (String uid : (call.param("uids") == null ? "" : call.param("uids")).split(",")) {
                if (!uid.trim().isEmpty()) {
                    uids.add(Long.parseLong(uid.trim()));
                }
            }
            List<Store.Video> list = new ArrayList<>();
            for (Store.Video video : store.videos.values()) {
                if (uids.contains(video.userId)) {
                    list.add(video);
                }
            }
            list.sort(NEWEST_FIRST);
            Store.User me = call.user();
            return LocalBackend.page(list, call, v -> videoBean(backend, me, v));
        });
        backend.get("video/info", call -> {
            List<Store.Video> one = new ArrayList<>();
            one.add(store.videoOrFail(call.longParam("resId", 0)));
            return LocalBackend.page(one, call, v -> videoBean(backend, call.user(), v));
        });
        backend.get("video/relations", call -> {
            Store.User me = call.user();
            List<Map<String, Object>> relations = new ArrayList<>();
            for (String id : (call.param("resIds") == null ? "" : call.param("resIds")).split(",")) {
                Store.Video video = id.trim().isEmpty() ? null : store.videos.get(Long.parseLong(id.trim()));
                if (video != null) {
                    Map<String, Object> relation = new LinkedHashMap<>();
                    relation.put("userId", video.userId);
                    relation.put("resourceId", video.id);
                    relation.put("upvoteState", me != null && store.liked(me.uid).contains(video.id) ? 1 : 0);
                    relations.add(relation);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("items", relations);
            data.put("hasMore", false);
            data.put("totalCount", relations.size());
            return data;
        });
        backend.post("video/upvote", call -> {
            long uid = call.requireUser().uid;
            Store.Video video = store.videoOrFail(call.longParam("resId", 0));
            if (store.liked(uid).add(video.id)) {
                video.upvoteCount++;
            }
            return true;
        });
        backend.post("video/unupvote", call -> {
            long uid = call.requireUser().uid;
            Store.Video video = store.videoOrFail(call.longParam("resId", 0));
            if (store.liked(uid).remove(video.id)) {
                video.upvoteCount--;
            }
            return true;
        });

        backend.get("comment/config", call -> {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("commentPermission", permission(store, call.user(), call.longParam("authorUid", 0)));
            return config;
        });
        backend.get("comment/list", call -> {
            String keyword = call.param("keyword") == null ? "" : call.param("keyword").toLowerCase(Locale.ROOT);
            List<Store.Comment> found = new ArrayList<>();
            for (Store.Comment comment : store.commentsOf(call.longParam("resId", 0))) {
                if (comment.content.toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(comment);
                }
            }
            return LocalBackend.page(found, call, c -> commentBean(store, c));
        });
        backend.post("comment/post", call -> {
            Store.User me = call.requireUser();
            String content = call.param("content") == null ? "" : call.param("content").trim();
            if (content.isEmpty()) {
                throw new LocalBackend.ApiError(400, "content is required");
            }
            int permission = permission(store, me, call.longParam("authorUid", 0));
            if (permission == 1) {
                throw new LocalBackend.ApiError(CODE_MUTUAL_ONLY, "only mutual followers may comment");
            } else if (permission == 2) {
                throw new LocalBackend.ApiError(CODE_MUTED, "muted");
            }
            Store.Comment comment = new Store.Comment();
            comment.id = store.comments.size() + 1;
            comment.videoId = call.longParam("resId", 0);
            comment.userId = me.uid;
            comment.replyUserId = call.longParam("replyUserId", 0);
            comment.content = content;
            comment.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
            for (Store.User user : store.users.values()) {
                if (!user.nickName.isEmpty() && content.contains("@" + user.nickName)) {
                    comment.mentions.add(user.uid);
                }
            }
            store.comments.add(comment);
            Store.Video video = store.videos.get(comment.videoId);
            if (video != null) {
                video.commentCount++;
            }
            return commentBean(store, comment);
        });
    }

    private static final Comparator<Store.Video> NEWEST_FIRST = (a, b) -> b.publishTime.compareTo(a.publishTime);

    static Map<String, Object> videoBean(LocalBackend backend, Store.User viewer, Store.Video video) {
        Store store = backend.store;
        List<Map<String, Object>> latest = new ArrayList<>();
        List<Store.Comment> comments = store.commentsOf(video.id);
        for (Store.Comment comment : comments.subList(0, Math.min(3, comments.size()))) {
            latest.add(commentBean(store, comment));
        }
        Map<String, Object> bean = VideoRoutes.resource(backend, video);
        bean.put("upvoteState", viewer != null && store.liked(viewer.uid).contains(video.id) ? 1 : 0);
        bean.put("comments", latest);
        return bean;
    }

    static int permission(Store store, Store.User me, long authorUid) {
        if (me == null) {
            return 0;
        }
        if (store.commentSettings.mutedUsers.contains(me.uid)) {
            return 2;
        }
        if (me.uid != authorUid && store.commentSettings.mutualOnlyAuthors.contains(authorUid)
                && !(store.following(me.uid).contains(authorUid) && store.following(authorUid).contains(me.uid))) {
            return 1;
        }
        return 0;
    }

    static Map<String, Object> commentBean(Store store, Store.Comment comment) {
        Store.User user = store.users.get(comment.userId);
        Store.User reply = store.users.get(comment.replyUserId);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", comment.id);
        bean.put("userId", comment.userId);
        bean.put("userName", user == null ? "" : user.nickName);
        bean.put("avatar", user == null ? "" : user.avatarUrl);
        bean.put("replyUserId", reply == null ? 0 : reply.uid);
        bean.put("replyUserName", reply == null ? "" : reply.nickName);
        bean.put("content", comment.content);
        List<Map<String, Object>> mentions = new ArrayList<>();
        for (long uid : comment.mentions) {
            Store.User named = store.users.get(uid);
            if (named != null) {
                Map<String, Object> mention = new LinkedHashMap<>();
                mention.put("userId", named.uid);
                mention.put("userName", named.nickName);
                mentions.add(mention);
            }
        }
        bean.put("mentions", mentions);
        bean.put("time", comment.time);
        return bean;
    }
}
