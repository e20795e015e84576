/*
 * Field holder of a numeric code and a message text, with no logic.
 */
package com.dalneno.corelib.bean;

/** A coupon's details. */
public class CouponResult {
    public int code;
    public String message;
}
