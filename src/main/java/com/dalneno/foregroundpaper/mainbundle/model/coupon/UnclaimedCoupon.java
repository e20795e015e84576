package com.dalneno.foregroundpaper.mainbundle.model.coupon;

/** A coupon the user may still receive (filled by fastjson from the pay SDK's coupon lists). */
public class UnclaimedCoupon extends Coupon {
}
