package localbackend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The local backend's video endpoints. */
class VideoRoutes {
    static void register(LocalBackend backend) {
        Store store = backend.store;

        backend.get("video/detail", call -> {
            Store.Video video = store.videoOrFail(call.longParam("id", 0));
            return LocalBackend.map("id", String.valueOf(video.id), "title", video.title,
                    "author", store.userOrBlank(video.userId).nickName, "format", video.format,
                    "coverUrl", backend.fileUrl(video.thumb), "thumbUrl", backend.fileUrl(video.thumb),
                    "videoUrl", backend.fileUrl(video.video),
                    "downloadUrl", video.isFree ? backend.fileUrl(video.video) : "", "isFree", video.isFree,
                    "vipFree", video.vipFree, "price", video.price, "salePrice", video.salePrice,
                    "diyTemplateId", video.diyTemplateId, "diyTemplateType", video.diyTemplateType,
                    "commodities", commodities(backend, video.commodities), "musicId", video.musicId,
                    "musicName", MusicRoutes.musicName(store, video.musicId));
        });
        backend.get("video/list", call -> {
            List<Object> items = new ArrayList<>();
            for (long id : call.ids("ids")) {
                if (store.videos.containsKey(id)) {
                    items.add(resource(backend, store.videos.get(id)));
                }
            }
            return LocalBackend.list(items);
        });
        backend.get("video/download", call -> {
            Store.Video video = store.videoOrFail(call.longParam("id", 0));
            boolean allowed = video.isFree || store.isVip(call.requireUser().uid) && video.vipFree;
            return LocalBackend.map("downloadUrl", allowed ? backend.fileUrl(video.video) : "");
        });
    }

    static Map<String, Object> resource(LocalBackend backend, Store.Video video) {
        Store.User author = backend.store.userOrBlank(video.userId);
        return LocalBackend.map("resId", String.valueOf(video.id), "resType", video.resType, "title", video.title,
                "description", video.description, "videoUrl", backend.fileUrl(video.video),
                "previewUrl", backend.fileUrl(video.video), "thumbUrl", backend.fileUrl(video.thumb),
                "duration", video.duration, "userId", video.userId, "userName", author.nickName,
                "avatarUrl", author.avatarUrl, "publishTime", video.publishTime,
                "playCount", video.playCount, "upvoteCount", video.upvoteCount,
                "commentCount", backend.store.commentsOf(video.id).size());
    }

    static List<Object> commodities(LocalBackend backend, List<Store.Commodity> commodities) {
        List<Object> rows = new ArrayList<>();
        for (Store.Commodity commodity : commodities) {
            rows.add(LocalBackend.map("type", commodity.type, "jumpUrl", backend.fileUrl(commodity.jumpUrl),
                    "title", commodity.title));
        }
        return rows;
    }
}
