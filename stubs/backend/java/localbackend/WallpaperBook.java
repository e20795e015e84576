package localbackend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The wallpapers of wallpapers.json: WeChat circle covers, static and QQ/WeChat wallpapers, the
 * gift codes that give one of them (or a video), the QQ group named on the receive screen, and
 * which user bought which cover.
 */
class WallpaperBook {
    /** A circle cover; image is a file name under files/, prices in fen. */
    static class Cover {
        long id;
        String title = "";
        String image = "";
        /** File extension of the download. */
        String format = "png";
        boolean isFree;
        boolean isVip;
        double price;
        double originalPrice;
        double discountPrice;
        /** 80028/80029 DIY template, 80031 cool album, else no DIY. */
        int type;
        /** The DIY template id (-999 = the tile maker), sent in the bean's timestamp. */
        long templateId;
        /** Order of the latest list (larger = newer). */
        long publishTime;
        String category = "";
        int tagId;
        List<Store.Commodity> commodities = new ArrayList<>();
    }

    /** A static or QQ/WeChat wallpaper. */
    static class Wallpaper {
        long id;
        int type;
        String title = "";
        String image = "";
    }

    /** A gift code: what it gives, and whether it is out of date. */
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
    /** Codes redeemed so far. */
    final Set<String> usedCodes = new HashSet<>();
    /** uid → the covers it bought. */
    final Map<Long, Set<Long>> paidCovers = new HashMap<>();

    Cover cover(long id) {
        for (Cover cover : covers) {
            if (cover.id == id) {
                return cover;
            }
        }
        throw new LocalBackend.ApiError(404, "no such cover: " + id);
    }
}
