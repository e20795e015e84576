package localbackend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The coupons of coupons.json, who holds which, the exchange codes and the VIP prices. */
class CouponBook {
    static class Coupon {
        long couponId;
        String receiveKey;
        String couponTitle;
        int resType;
        int discountType;
        double discountValue;
        double minPrice;
        String validDateInfo;
        String couponInfo;
        String invalidReason = "";
        boolean receivable;

        boolean isValid() {
            return invalidReason.isEmpty();
        }
    }

    static class Code {
        String code;
        long couponId;
    }

    List<Coupon> coupons;
    Map<Long, List<Long>> received;
    List<Code> codes;
    Map<Integer, Double> vipPrices;
    final transient Set<String> usedCodes = new HashSet<>();

    List<Long> held(long uid) {
        return received.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    List<Coupon> mine(long uid) {
        List<Long> ids = held(uid);
        return LocalBackend.filter(coupons, coupon -> ids.contains(coupon.couponId));
    }

    List<Coupon> receivable(Store.User user) {
        return LocalBackend.filter(coupons,
                coupon -> coupon.receivable && (user == null || !held(user.uid).contains(coupon.couponId)));
    }

    Coupon find(long couponId) {
        return coupons.stream().filter(coupon -> coupon.couponId == couponId).findFirst().orElse(null);
    }
}
