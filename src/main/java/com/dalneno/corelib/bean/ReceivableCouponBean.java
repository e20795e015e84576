package com.dalneno.corelib.bean;

/**
 * A coupon the user can still receive; its receiveKey claims it.
 */
public class ReceivableCouponBean {
    public long couponId;
    public String receiveKey;
    /** 0 = a fixed reduction in yuan, 1 = a ratio (0.8 = 8 折). */
    public int discountType;
    public double discountValue;
    public String couponTitle;
    public String validDateInfo;
    public String couponInfo;
}
