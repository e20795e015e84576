package localbackend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The wallpapers of wallpapers.json. */
class WallpaperBook {
    static class Cover {
        long id;
        String title = "";
        String image = "";
        String format = "png";
        boolean isFree;
        boolean isVip;
        double price;
        double originalPrice;
        double discountPrice;
        int type;
        long templateId;
        long publishTime;
        String category = "";
        int tagId;
        List<Store.Commodity> commodities = new ArrayList<>();
    }

    static class Wallpaper {
        long id;
        String title = "";
        String image = "";
    }

    static class GiftCode {
        String code;
        long resId;
        int resType;
        boolean expired;
    }

    List<Cover> covers = new ArrayList<>();
    List<Wallpaper> wallpapers = new ArrayList<>();
    List<GiftCode> giftCodes = new ArrayList<>();
    String qqGroup = "";
    final Set<String> usedCodes = new HashSet<>();
    final Map<Long, Set<Long>> paidCovers = new HashMap<>();

    void own(long uid, long coverId) {
        paidCovers.computeIfAbsent(uid, k -> new HashSet<>()).add(coverId);
    }

    Cover cover(long id) {
        return LocalBackend.find(covers, cover -> cover.id == id, "cover: " + id);
    }
}
