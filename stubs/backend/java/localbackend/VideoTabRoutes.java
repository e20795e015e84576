package localbackend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The local backend's video-tab endpoints. */
class VideoTabRoutes {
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
            List<Store.Video> list = LocalBackend.filter(store.videos.values(),
                    video -> video.pageTypes.contains(pageType));
            if (pageType == 3) {
                list.sort(Store.NEWEST);
            }
            return videoBeans(backend, list, call);
        });
        backend.get("video/follow_works", call -> {
            List<Long> uids = call.ids("uids");
            List<Store.Video> list = LocalBackend.filter(store.videos.values(), video -> uids.contains(video.userId));
            list.sort(Store.NEWEST);
            return videoBeans(backend, list, call);
        });
        backend.get("video/info", call -> videoBeans(backend,
                Collections.singletonList(store.videoOrFail(call.longParam("resId", 0))), call));
        backend.get("video/relations", call -> {
            Store.User me = call.user();
            List<Map<String, Object>> relations = new ArrayList<>();
            for (long id : call.ids("resIds")) {
                if (store.videos.containsKey(id)) {
                    relations.add(LocalBackend.map("userId", store.videos.get(id).userId, "resourceId", id,
                            "upvoteState", store.likes(me, id) ? 1 : 0));
                }
            }
            return LocalBackend.list(relations);
        });
        for (boolean upvote : new boolean[]{true, false}) {
            backend.post(upvote ? "video/upvote" : "video/unupvote", call -> {
                Set<Long> liked = store.liked(call.requireUser().uid);
                Store.Video video = store.videoOrFail(call.longParam("resId", 0));
                if (upvote ? liked.add(video.id) : liked.remove(video.id)) {
                    video.upvoteCount += upvote ? 1 : -1;
                }
                return true;
            });
        }

        backend.get("comment/config", call ->
                LocalBackend.map("commentPermission", permission(store, call.user(), call.longParam("authorUid", 0))));
        backend.get("comment/list", call -> {
            String keyword = call.param("keyword", "").toLowerCase(Locale.ROOT);
            List<Store.Comment> found = LocalBackend.filter(store.commentsOf(call.longParam("resId", 0)),
                    comment -> comment.content.toLowerCase(Locale.ROOT).contains(keyword));
            return LocalBackend.page(found, call, c -> commentBean(store, c));
        });
        backend.post("comment/post", call -> {
            Store.User me = call.requireUser();
            String content = call.param("content", "").trim();
            if (content.isEmpty()) {
                throw new LocalBackend.ApiError(400, "content is required");
            }
            int permission = permission(store, me, call.longParam("authorUid", 0));
            if (permission == 1) {
                throw new LocalBackend.ApiError(4031, "only mutual followers may comment");
            } else if (permission == 2) {
                throw new LocalBackend.ApiError(4032, "muted");
            }
            Store.Comment comment = new Store.Comment();
            comment.id = store.comments.size() + 1;
            comment.videoId = call.longParam("resId", 0);
            comment.userId = me.uid;
            comment.replyUserId = call.longParam("replyUserId", 0);
            comment.content = content;
            comment.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            for (Store.User user : store.users.values()) {
                if (!user.nickName.isEmpty() && content.contains("@" + user.nickName)) {
                    comment.mentions.add(user.uid);
                }
            }
            store.comments.add(comment);
            return commentBean(store, comment);
        });
    }

    /** A page of videos as the feeds show them: with the viewer's upvote and the latest three comments. */
    private static Map<String, Object> videoBeans(LocalBackend backend, List<Store.Video> videos, Call call) {
        Store store = backend.store;
        Store.User viewer = call.user();
        return LocalBackend.page(videos, call, video -> {
            List<Map<String, Object>> latest = new ArrayList<>();
            List<Store.Comment> comments = store.commentsOf(video.id);
            for (Store.Comment comment : comments.subList(0, Math.min(3, comments.size()))) {
                latest.add(commentBean(store, comment));
            }
            Map<String, Object> bean = VideoRoutes.resource(backend, video);
            bean.put("upvoteState", store.likes(viewer, video.id) ? 1 : 0);
            bean.put("comments", latest);
            return bean;
        });
    }

    private static int permission(Store store, Store.User me, long authorUid) {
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

    private static Map<String, Object> commentBean(Store store, Store.Comment comment) {
        Store.User user = store.userOrBlank(comment.userId);
        Store.User reply = store.userOrBlank(comment.replyUserId);
        List<Map<String, Object>> mentions = new ArrayList<>();
        for (long uid : comment.mentions) {
            if (store.users.containsKey(uid)) {
                mentions.add(LocalBackend.map("userId", uid, "userName", store.users.get(uid).nickName));
            }
        }
        return LocalBackend.map("id", comment.id, "userId", comment.userId, "userName", user.nickName,
                "avatar", user.avatarUrl, "replyUserId", reply.uid, "replyUserName", reply.nickName,
                "content", comment.content, "mentions", mentions, "time", comment.time);
    }
}
