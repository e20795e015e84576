package localbackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The local backend's paid-record and coupon endpoints. */
class PayRoutes {
    static void register(LocalBackend backend) {
        CouponBook book = backend.store.coupons;

        backend.get("paid/record", call -> {
            long uid = call.requireUser().uid;
            long resId = call.longParam("resId", 0);
            WallpaperBook.Cover cover = backend.store.wallpapers.covers.stream().filter(c -> c.id == resId)
                    .findFirst().orElse(null);
            if (cover == null) {
                return null;
            }
            boolean paid = backend.store.wallpapers.paidCovers.getOrDefault(uid, Collections.emptySet()).contains(resId);
            return LocalBackend.map("resId", resId, "resType", call.intParam("resType", 0),
                    "downloadUrl", paid ? backend.fileUrl(cover.image) : "");
        });

        backend.get("coupon/unclaimed", call ->
                LocalBackend.page(book.receivable(call.user()), call, PayRoutes::unclaimed));
        backend.get("coupon/mine", call -> {
            List<CouponBook.Coupon> mine = book.mine(call.requireUser().uid);
            return call.param("page") == null ? list(mine) : LocalBackend.page(mine, call, PayRoutes::owned);
        });
        backend.get("coupon/available", call -> {
            double price = Double.parseDouble(call.param("price", "0"));
            List<CouponBook.Coupon> fit = LocalBackend.filter(book.mine(call.requireUser().uid),
                    coupon -> coupon.isValid() && coupon.minPrice <= price);
            return list(fit);
        });
    }

    private static Map<String, Object> list(List<CouponBook.Coupon> coupons) {
        List<Object> rows = new ArrayList<>();
        for (CouponBook.Coupon coupon : coupons) {
            rows.add(owned(coupon));
        }
        return LocalBackend.map("list", rows);
    }

    static Map<String, Object> owned(CouponBook.Coupon coupon) {
        return LocalBackend.map("couponId", coupon.couponId, "couponTitle", coupon.couponTitle,
                "discountType", coupon.discountType, "discountValue", coupon.discountValue,
                "minPrice", coupon.minPrice, "validDateInfo", coupon.validDateInfo, "couponInfo", coupon.couponInfo);
    }

    static Map<String, Object> unclaimed(CouponBook.Coupon coupon) {
        Map<String, Object> row = owned(coupon);
        row.put("receiveKey", coupon.receiveKey);
        return row;
    }
}
