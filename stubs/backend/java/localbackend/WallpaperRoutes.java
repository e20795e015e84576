package localbackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The local backend's wallpaper endpoints (WallpaperBook) and paid records of covers. */
class WallpaperRoutes {
    static void register(LocalBackend backend) {
        Store store = backend.store;
        WallpaperBook book = store.wallpapers;

        backend.get("cover/detail", call -> cover(backend, book.cover(call.longParam("id", 0))));
        backend.get("cover/list", call -> {
            String source = call.param("source", "default");
            String key = call.param("key", "");
            List<WallpaperBook.Cover> found = LocalBackend.filter(book.covers, cover -> "category".equals(source)
                    ? cover.category.equals(key)
                    : "tag".equals(source) ? (cover.tagId == Integer.parseInt(key)) == "1".equals(call.param("on"))
                    : !"extra".equals(source) || cover.title.contains(key));
            if ("latest".equals(source)) {
                found.sort((a, b) -> Long.compare(b.publishTime, a.publishTime));
            }
            return LocalBackend.page(found, call, cover -> cover(backend, cover));
        });
        backend.get("wallpaper/detail", call -> {
            long id = call.longParam("id", 0);
            WallpaperBook.Wallpaper wallpaper = LocalBackend.find(book.wallpapers, w -> w.id == id, "wallpaper: " + id);
            return LocalBackend.map("id", String.valueOf(id), "title", wallpaper.title,
                    "imageUrl", backend.fileUrl(wallpaper.image));
        });
        backend.get("video/wallpapers", call -> LocalBackend.page(new ArrayList<>(store.videos.values()), call,
                video -> LocalBackend.map("id", String.valueOf(video.id), "title", video.title,
                        "thumbUrl", backend.fileUrl(video.thumb), "coverUrl", backend.fileUrl(video.thumb),
                        "isFree", video.isFree)));
        backend.post("gift/receive", call -> {
            long uid = call.requireUser().uid;
            String code = call.param("code", "").trim();
            Map<String, Object> result = LocalBackend.map("code", 3);
            for (WallpaperBook.GiftCode gift : book.giftCodes) {
                if (gift.code.equalsIgnoreCase(code)) {
                    result.put("code", book.usedCodes.contains(gift.code) ? 1 : gift.expired ? 2 : 0);
                    if (!gift.expired && book.usedCodes.add(gift.code)) {
                        result.put("resId", gift.resId);
                        result.put("resType", gift.resType);
                        if (gift.resType == 80033) {
                            book.own(uid, gift.resId);
                        }
                    }
                }
            }
            return result;
        });
        backend.get("paid/record", call -> {
            long uid = call.requireUser().uid;
            long resId = call.longParam("resId", 0);
            WallpaperBook.Cover cover = book.covers.stream().filter(c -> c.id == resId).findFirst().orElse(null);
            if (cover == null) {
                return null;
            }
            boolean paid = book.paidCovers.getOrDefault(uid, Collections.emptySet()).contains(resId)
                    || cover.isVip && store.isVip(uid);
            return LocalBackend.map("resId", resId, "resType", call.intParam("resType", 0),
                    "downloadUrl", paid ? backend.fileUrl(cover.image) : "");
        });
        backend.get("group/info", call -> Collections.singletonMap("name", book.qqGroup));
    }

    private static Map<String, Object> cover(LocalBackend backend, WallpaperBook.Cover cover) {
        return LocalBackend.map("id", String.valueOf(cover.id), "type", cover.type, "title", cover.title,
                "imageUrl", backend.fileUrl(cover.image), "iconUrl", cover.isFree ? backend.fileUrl(cover.image) : "",
                "description", cover.format, "isFree", cover.isFree, "isVip", cover.isVip, "price", cover.price,
                "originalPrice", cover.originalPrice,
                "discount", Collections.singletonMap("discountPrice", cover.discountPrice),
                "timestamp", cover.publishTime, "diyTemplateId", cover.templateId,
                "commodities", VideoRoutes.commodities(backend, cover.commodities));
    }
}
