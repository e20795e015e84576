package com.dalneno.corelib.bean;

/**
 * The outcome of receiving (or exchanging) a coupon: state 1 = received, content the coupon's JSON
 * (NewCouponBean keys); any other state = refused, content the reason.
 */
public class ReceiveCouponResult {
    public int state;
    public String content;
}
