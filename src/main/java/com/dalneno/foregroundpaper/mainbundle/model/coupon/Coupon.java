package com.dalneno.foregroundpaper.mainbundle.model.coupon;

/** A coupon the user has received (filled by fastjson from the pay SDK's coupon lists). */
public class Coupon {
    public long couponId;
    public String couponTitle;
    public int discountType;
    public double discountValue;
    public double minPrice;
    public String validDateInfo;
    public String couponInfo;
}
