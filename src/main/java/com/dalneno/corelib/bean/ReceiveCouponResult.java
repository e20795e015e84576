/*
 * Field holder of a numeric state and a content text, with no logic.
 */
package com.dalneno.corelib.bean;

/** The outcome of receiving (or exchanging) a coupon. */
public class ReceiveCouponResult {
    public int state;
    public String content;
}
