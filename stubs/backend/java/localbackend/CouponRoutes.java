package localbackend;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The local backend's coupon endpoints (CouponApi, ReceiveApi.getPriceInfo, PayManager). */
class CouponRoutes {
    private static final Gson gson = new Gson();

    static void register(LocalBackend backend) {
        CouponBook book = backend.store.coupons;

        backend.get("newcoupon/mine", call ->
                LocalBackend.page(book.mine(call.requireUser().uid), call, CouponRoutes::newCoupon));
        backend.get("newcoupon/receivable", call ->
                LocalBackend.page(book.receivable(call.requireUser()), call, CouponRoutes::unclaimed));
        backend.post("newcoupon/receive", call -> {
            Store.User me = call.requireUser();
            CouponBook.Coupon coupon = book.find(call.longParam("couponId", 0));
            if (coupon == null || !coupon.receivable || !coupon.receiveKey.equals(call.param("receiveKey"))) {
                return result(0, "优惠券不存在");
            }
            return give(book, me, coupon, "您已领取过该优惠券");
        });
        backend.post("newcoupon/exchange", call -> {
            Store.User me = call.requireUser();
            String text = call.param("code", "").trim();
            for (CouponBook.Code code : book.codes) {
                if (code.code.equalsIgnoreCase(text)) {
                    if (book.usedCodes.contains(code.code)) {
                        return result(0, "兑换码已被使用");
                    }
                    Map<String, Object> answer = give(book, me, book.find(code.couponId), "您已拥有该优惠券");
                    if (Integer.valueOf(1).equals(answer.get("state"))) {
                        book.usedCodes.add(code.code);
                    }
                    return answer;
                }
            }
            return result(0, "兑换码不存在");
        });
        backend.get("newcoupon/query", call -> {
            Store.User me = call.requireUser();
            int resType = call.intParam("resType", 0);
            List<CouponBook.Coupon> usable = LocalBackend.filter(book.mine(me.uid),
                    coupon -> coupon.isValid() && coupon.resType == resType);
            return LocalBackend.page(usable, call, coupon -> LocalBackend.map("couponId", coupon.couponId,
                    "flag", flag(me, coupon), "discountType", coupon.discountType,
                    "discountValue", coupon.discountValue));
        });
        backend.get("newcoupon/detail", call -> {
            Store.User me = call.requireUser();
            CouponBook.Coupon coupon = book.find(call.longParam("couponId", 0));
            boolean usable = coupon != null && coupon.isValid() && book.held(me.uid).contains(coupon.couponId)
                    && flag(me, coupon).equals(call.param("flag"));
            return LocalBackend.map("code", usable ? 1 : 0,
                    "message", usable ? gson.toJson(newCoupon(coupon)) : "优惠券已失效");
        });
        backend.get("coupon/unclaimed", call ->
                LocalBackend.page(book.receivable(call.user()), call, CouponRoutes::unclaimed));
        backend.get("coupon/mine", call -> {
            List<CouponBook.Coupon> mine = book.mine(call.requireUser().uid);
            return call.param("page") == null ? list(mine) : LocalBackend.page(mine, call, CouponRoutes::owned);
        });
        backend.get("coupon/available", call -> {
            double price = Double.parseDouble(call.param("price", "0"));
            List<CouponBook.Coupon> fit = LocalBackend.filter(book.mine(call.requireUser().uid),
                    coupon -> coupon.isValid() && coupon.minPrice <= price);
            return list(fit);
        });
        backend.get("vip/price", call -> {
            Double price = book.vipPrices.get(call.intParam("vipType", 0));
            if (price == null) {
                throw new LocalBackend.ApiError(404, "no such VIP type");
            }
            return LocalBackend.map("price", price);
        });
    }

    private static Map<String, Object> give(CouponBook book, Store.User me, CouponBook.Coupon coupon, String heldMessage) {
        List<Long> held = book.held(me.uid);
        if (held.contains(coupon.couponId)) {
            return result(0, heldMessage);
        }
        held.add(coupon.couponId);
        return result(1, gson.toJson(newCoupon(coupon)));
    }

    private static Map<String, Object> result(int state, String content) {
        return LocalBackend.map("state", state, "content", content);
    }

    private static String flag(Store.User me, CouponBook.Coupon coupon) {
        return "h" + me.uid + "-" + coupon.couponId;
    }

    private static Map<String, Object> newCoupon(CouponBook.Coupon coupon) {
        return LocalBackend.map("CouponId", coupon.couponId, "CouponTitle", coupon.couponTitle,
                "CouponRestype", coupon.resType, "DiscountType", coupon.discountType,
                "DiscountValue", coupon.discountValue, "DiscountInfo", coupon.discountType == 1
                        ? number(coupon.discountValue * 10) + "折" : "立减" + number(coupon.discountValue) + "元",
                "ValidDateInfo", coupon.validDateInfo, "IsValid", coupon.isValid() ? 1 : 0,
                "InvalidReason", coupon.invalidReason, "CouponInfo", coupon.couponInfo);
    }

    private static String number(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    private static Map<String, Object> list(List<CouponBook.Coupon> coupons) {
        List<Object> rows = new ArrayList<>();
        for (CouponBook.Coupon coupon : coupons) {
            rows.add(owned(coupon));
        }
        return LocalBackend.map("list", rows);
    }

    private static Map<String, Object> owned(CouponBook.Coupon coupon) {
        return LocalBackend.map("couponId", coupon.couponId, "couponTitle", coupon.couponTitle,
                "discountType", coupon.discountType, "discountValue", coupon.discountValue,
                "minPrice", coupon.minPrice, "validDateInfo", coupon.validDateInfo, "couponInfo", coupon.couponInfo);
    }

    private static Map<String, Object> unclaimed(CouponBook.Coupon coupon) {
        Map<String, Object> row = owned(coupon);
        row.put("receiveKey", coupon.receiveKey);
        return row;
    }
}
