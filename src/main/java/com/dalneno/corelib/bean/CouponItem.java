package com.dalneno.corelib.bean;

/**
 * A coupon the user holds, as listed by a coupon query; flag identifies the holding when its
 * details are asked for.
 */
public class CouponItem {
    public long couponId;
    public String flag;
    /** 0 = a fixed reduction in yuan, 1 = a ratio (0.8 = 8 折). */
    public int discountType;
    public double discountValue;
}
