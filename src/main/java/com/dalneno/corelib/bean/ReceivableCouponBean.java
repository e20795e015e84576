/*
 * Field holder with no logic. Other classes set and read its ids, discount values and text fields
 * directly.
 */
package com.dalneno.corelib.bean;

/** A coupon the user can still receive. */
public class ReceivableCouponBean {
    public long couponId;
    public String receiveKey;
    public int discountType;
    public double discountValue;
    public String couponTitle;
    public String validDateInfo;
    public String couponInfo;
}
