package localbackend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The coupons of coupons.json, who holds which, the exchange codes and the VIP prices; the state
 * that PayRoutes and CouponRoutes share (a received or exchanged coupon shows up in both).
 */
class CouponBook {
    /** A coupon; receivable ones can be claimed by anyone who lacks them, others only by a code. */
    static class Coupon {
        long couponId;
        String receiveKey;
        String couponTitle;
        /** What the coupon pays for: 4 = Super VIP, 0 = anything. */
        int resType;
        /** 0 = a fixed reduction in yuan, 1 = a ratio (0.8 = 8 折). */
        int discountType;
        double discountValue;
        double minPrice;
        String validDateInfo;
        String couponInfo;
        /** Why it cannot be used ("" = valid). */
        String invalidReason = "";
        boolean receivable;

        boolean isValid() {
            return invalidReason == null || invalidReason.isEmpty();
        }
    }

    /** An exchange code and the coupon it gives; each code is used once. */
    static class Code {
        String code;
        long couponId;
    }

    List<Coupon> coupons;
    /** uid → the ids of the coupons the user holds. */
    Map<Long, List<Long>> received;
    List<Code> codes;
    /** VIP type (0 VIP, 1 Super VIP) → price in yuan. */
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

    /** The receivable coupons the user (null = nobody signed in) does not hold yet. */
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
