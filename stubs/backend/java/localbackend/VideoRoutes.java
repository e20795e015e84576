package localbackend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The local backend's video endpoints. */
class VideoRoutes {
    static void register(LocalBackend backend) {
        Store store = backend.store;

        backend.get("video/detail", call -> {
            Store.Video video = store.videoOrFail(call.longParam("id", 0));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", String.valueOf(video.id));
            info.put("title", video.title);
            Store.User author = store.users.get(video.userId);
            info.put("author", author == null ? "" : author.nickName);
            info.put("format", video.format);
            info.put("coverUrl", fileUrl(backend, video.thumb));
            info.put("thumbUrl", fileUrl(backend, video.thumb));
            info.put("videoUrl", fileUrl(backend, video.video));
            info.put("downloadUrl", video.isFree ? fileUrl(backend, video.video) : "");
            info.put("isFree", video.isFree);
            info.put("vipFree", video.vipFree);
            info.put("price", video.price);
            info.put("salePrice", video.salePrice);
            info.put("diyTemplateId", video.diyTemplateId);
            info.put("diyTemplateType", video.diyTemplateType);
            List<Object> commodities = new ArrayList<>();
            for (Store.Commodity commodity : video.commodities) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("type", commodity.type);
                row.put("jumpUrl", fileUrl(backend, commodity.jumpUrl));
                row.put("title", commodity.title);
                commodities.add(row);
            }
            info.put("commodities", commodities);
            info.put("musicId", video.musicId);
            info.put("musicName", MusicRoutes.musicName(store, video.musicId));
            return info;
        });
        backend.get("video/list", call -> {
            List<Store.Video> found = new ArrayList<>();
            for (String id : (call.param("ids") == null ? "" : call.param("ids")).split(",")) {
                Store.Video video = id.trim().isEmpty() ? null : store.videos.get(Long.parseLong(id.trim()));
                if (video != null) {
                    found.add(video);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            List<Object> items = new ArrayList<>();
            for (Store.Video video : found) {
                items.add(resource(backend, video));
            }
            data.put("items", items);
            data.put("hasMore", false);
            data.put("totalCount", items.size());
            return data;
        });
        backend.get("video/download", call -> {
            Store.Video video = store.videoOrFail(call.longParam("id", 0));
            boolean allowed = video.isFree;
            if (!allowed) {
                long uid = call.requireUser().uid;
                allowed = (video.vipFree && store.isVip(uid)) || store.paidVideos.containsKey(uid)
                        && store.paidVideos.get(uid).contains(video.id);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("downloadUrl", allowed ? fileUrl(backend, video.video) : "");
            return data;
        });
    }

    static Map<String, Object> resource(LocalBackend backend, Store.Video video) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("resId", String.valueOf(video.id));
        row.put("resType", video.resType);
        row.put("title", video.title);
        row.put("description", video.description);
        row.put("videoUrl", fileUrl(backend, video.video));
        row.put("previewUrl", fileUrl(backend, video.video));
        row.put("thumbUrl", fileUrl(backend, video.thumb));
        row.put("duration", video.duration);
        row.put("userId", video.userId);
        Store.User author = backend.store.users.get(video.userId);
        row.put("userName", author == null ? "" : author.nickName);
        row.put("avatarUrl", author == null ? "" : author.avatarUrl);
        row.put("publishTime", video.publishTime);
        row.put("playCount", video.playCount);
        row.put("upvoteCount", video.upvoteCount);
        row.put("commentCount", video.commentCount);
        return row;
    }

    static String fileUrl(LocalBackend backend, String name) {
        if (name == null || name.isEmpty() || name.startsWith("http")) {
            return name;
        }
        return backend.getBaseUrl() + (name.startsWith("files/") ? name : "files/" + name);
    }
}
