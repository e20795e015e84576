/*
 * Field holder only: other classes set and read its public fields directly.
 */
package com.dalneno.corelib.bean;

/** A coupon the user holds, as listed by a coupon query. */
public class CouponItem {
    public long couponId;
    public String flag;
    public int discountType;
    public double discountValue;
}
