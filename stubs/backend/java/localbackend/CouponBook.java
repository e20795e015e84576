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
            return invalidReason == null || invalidReason.isEmpty();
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
        List<Long> ids = received.get(uid);
        if (ids == null) {
            ids = new ArrayList<>();
            received.put(uid, ids);
        }
        return ids;
    }

    List<Coupon> mine(long uid) {
        List<Long> ids = held(uid);
        List<Coupon> mine = new ArrayList<>();
        for (Coupon coupon : coupons) {
            if (ids.contains(coupon.couponId)) {
                mine.add(coupon);
            }
        }
        return mine;
    }

    List<Coupon> receivable(Store.User user) {
        List<Coupon> found = new ArrayList<>();
        for (Coupon coupon : coupons) {
            if (coupon.receivable && (user == null || !held(user.uid).contains(coupon.couponId))) {
                found.add(coupon);
            }
        }
        return found;
    }

    Coupon find(long couponId) {
        for (Coupon coupon : coupons) {
            if (coupon.couponId == couponId) {
                return coupon;
            }
        }
        return null;
    }
}
