package com.dalneno.corelib.bean;

/**
 * A coupon's details: code 1 = found, message the coupon's JSON (NewCouponBean keys); any other
 * code = not usable, message the reason.
 */
public class CouponResult {
    public int code;
    public String message;
}
