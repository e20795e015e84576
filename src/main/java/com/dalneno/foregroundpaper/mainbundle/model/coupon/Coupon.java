package com.dalneno.foregroundpaper.mainbundle.model.coupon;

/** A coupon the user has received (filled by fastjson from the pay SDK's coupon lists). */
public class Coupon {
}
