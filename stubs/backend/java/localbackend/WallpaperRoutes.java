package localbackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The local backend's wallpaper endpoints (WallpaperBook). */
class WallpaperRoutes {
    static void register(LocalBackend backend) {
        Store store = backend.store;
        WallpaperBook book = store.wallpapers;

        backend.get("cover/detail", call -> cover(backend, book.cover(call.longParam("id", 0))));
        backend.get("cover/list", call -> {
            String source = call.param("source") == null ? "default" : call.param("source");
            String key = call.param("key") == null ? "" : call.param("key");
            List<WallpaperBook.Cover> found = new ArrayList<>();
            for (WallpaperBook.Cover cover : book.covers) {
                boolean keep = "category".equals(source) ? cover.category.equals(key)
                        : "tag".equals(source) ? (cover.tagId == Integer.parseInt(key)) == "1".equals(call.param("on"))
                        : !"extra".equals(source) || cover.title.contains(key);
                if (keep) {
                    found.add(cover);
                }
            }
            if ("latest".equals(source)) {
                Collections.sort(found, (a, b) -> Long.compare(b.publishTime, a.publishTime));
            }
            return LocalBackend.page(found, call, cover -> cover(backend, cover));
        });
        backend.get("wallpaper/detail", call -> {
            for (WallpaperBook.Wallpaper wallpaper : book.wallpapers) {
                if (wallpaper.id == call.longParam("id", 0)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", String.valueOf(wallpaper.id));
                    row.put("type", wallpaper.type);
                    row.put("title", wallpaper.title);
                    row.put("imageUrl", VideoRoutes.fileUrl(backend, wallpaper.image));
                    return row;
                }
            }
            throw new LocalBackend.ApiError(404, "no such wallpaper");
        });
        backend.get("video/wallpapers", call -> LocalBackend.page(new ArrayList<>(store.videos.values()), call, video -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(video.id));
            row.put("title", video.title);
            row.put("thumbUrl", VideoRoutes.fileUrl(backend, video.thumb));
            row.put("coverUrl", VideoRoutes.fileUrl(backend, video.thumb));
            row.put("isFree", video.isFree);
            return row;
        }));
        backend.post("gift/receive", call -> {
            call.requireUser();
            String code = call.param("code") == null ? "" : call.param("code").trim();
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", 3);
            for (WallpaperBook.GiftCode gift : book.giftCodes) {
                if (gift.code.equalsIgnoreCase(code)) {
                    result.put("code", book.usedCodes.contains(gift.code) ? 1 : gift.expired ? 2 : 0);
                    if (!gift.expired && book.usedCodes.add(gift.code)) {
                        result.put("resId", gift.resId);
                        result.put("resType", gift.resType);
                    }
                }
            }
            return result;
        });
        backend.get("group/info", call -> Collections.singletonMap("name", book.qqGroup));
    }

    static Object paidRecord(LocalBackend backend, Call call) {
        long uid = call.requireUser().uid;
        long resId = call.longParam("resId", 0);
        WallpaperBook.Cover cover = null;
        for (WallpaperBook.Cover each : backend.store.wallpapers.covers) {
            cover = each.id == resId ? each : cover;
        }
        if (cover == null) {
            return null;
        }
        Set<Long> paid = backend.store.wallpapers.paidCovers.get(uid);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("resId", resId);
        record.put("resType", call.intParam("resType", 0));
        record.put("downloadUrl", paid != null && paid.contains(resId) ? VideoRoutes.fileUrl(backend, cover.image) : "");
        return record;
    }

    private static Map<String, Object> cover(LocalBackend backend, WallpaperBook.Cover cover) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(cover.id));
        row.put("type", cover.type);
        row.put("title", cover.title);
        row.put("imageUrl", VideoRoutes.fileUrl(backend, cover.image));
        row.put("iconUrl", cover.isFree ? VideoRoutes.fileUrl(backend, cover.image) : "");
        row.put("description", cover.format);
        row.put("isFree", cover.isFree);
        row.put("isVip", cover.isVip);
        row.put("price", cover.price);
        row.put("originalPrice", cover.originalPrice);
        row.put("discount", Collections.singletonMap("discountPrice", cover.discountPrice));
        row.put("timestamp", cover.publishTime);
        row.put("diyTemplateId", cover.templateId);
        List<Object> commodities = new ArrayList<>();
        for (Store.Commodity commodity : cover.commodities) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type", commodity.type);
            item.put("jumpUrl", VideoRoutes.fileUrl(backend, commodity.jumpUrl));
            item.put("title", commodity.title);
            commodities.add(item);
        }
        row.put("commodities", commodities);
        return row;
    }
}
