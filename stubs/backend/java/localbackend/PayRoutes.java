package localbackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local backend's paid-record and coupon endpoints. Nothing is ever paid here: paid/record
 * always answers no record. Coupons and who received them come from coupons.json.
 */
class PayRoutes {
    /** A coupon as in coupons.json; receivable ones can be claimed by anyone who lacks them. */
    static class Coupon {
        long couponId;
        String receiveKey;
        String couponTitle;
        int discountType;
        double discountValue;
        double minPrice;
        String validDateInfo;
        String couponInfo;
        boolean receivable;
    }

    static class Seed {
        List<Coupon> coupons;
        /** uid → the ids of the coupons the user holds. */
        Map<Long, List<Long>> received;
    }

    static void register(LocalBackend backend) {
        Seed seed = Store.load("coupons", Seed.class);

        backend.get("paid/record", call -> {
            call.requireUser();
            return null;
        });

        backend.get("coupon/unclaimed", call -> {
            Store.User me = call.user();
            List<Long> mine = me == null ? Collections.<Long>emptyList() : held(seed, me.uid);
            List<Coupon> found = new ArrayList<>();
            for (Coupon coupon : seed.coupons) {
                if (coupon.receivable && !mine.contains(coupon.couponId)) {
                    found.add(coupon);
                }
            }
            return LocalBackend.page(found, call, PayRoutes::unclaimed);
        });
        backend.get("coupon/mine", call -> {
            List<Coupon> mine = mine(seed, call.requireUser().uid);
            return call.param("page") == null ? list(mine) : LocalBackend.page(mine, call, PayRoutes::owned);
        });
        backend.get("coupon/available", call -> {
            double price = Double.parseDouble(call.param("price") == null ? "0" : call.param("price"));
            List<Coupon> fit = new ArrayList<>();
            for (Coupon coupon : mine(seed, call.requireUser().uid)) {
                if (coupon.minPrice <= price) {
                    fit.add(coupon);
                }
            }
            return list(fit);
        });
    }

    private static List<Long> held(Seed seed, long uid) {
        List<Long> ids = seed.received.get(uid);
        return ids == null ? Collections.<Long>emptyList() : ids;
    }

    private static List<Coupon> mine(Seed seed, long uid) {
        List<Long> ids = held(seed, uid);
        List<Coupon> mine = new ArrayList<>();
        for (Coupon coupon : seed.coupons) {
            if (ids.contains(coupon.couponId)) {
                mine.add(coupon);
            }
        }
        return mine;
    }

    /** {"list":[…]} of the coupons as held ones. */
    private static Map<String, Object> list(List<Coupon> coupons) {
        List<Object> rows = new ArrayList<>();
        for (Coupon coupon : coupons) {
            rows.add(owned(coupon));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", rows);
        return data;
    }

    private static Map<String, Object> owned(Coupon coupon) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("couponId", coupon.couponId);
        row.put("couponTitle", coupon.couponTitle);
        row.put("discountType", coupon.discountType);
        row.put("discountValue", coupon.discountValue);
        row.put("minPrice", coupon.minPrice);
        row.put("validDateInfo", coupon.validDateInfo);
        row.put("couponInfo", coupon.couponInfo);
        return row;
    }

    private static Map<String, Object> unclaimed(Coupon coupon) {
        Map<String, Object> row = owned(coupon);
        row.put("receiveKey", coupon.receiveKey);
        return row;
    }
}
