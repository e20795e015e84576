package com.dalneno.foregroundpaper.mainbundle.model.coupon;

/**
 * A coupon the user may still receive (filled by fastjson from the pay SDK's coupon lists); the
 * receive key claims it.
 */
public class UnclaimedCoupon {
    public long couponId;
    public String receiveKey;
    public String couponTitle;
    /** 0 = a fixed reduction in yuan, 1 = a ratio (0.8 = 8 折). */
    public int discountType;
    public double discountValue;
    /** The lowest price, in yuan, the coupon can be used on. */
    public double minPrice;
    public String validDateInfo;
    public String couponInfo;
}
