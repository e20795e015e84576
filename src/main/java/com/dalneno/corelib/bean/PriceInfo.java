/*
 * Single-field holder; the price is kept as a floating-point double.
 */
package com.dalneno.corelib.bean;

/** The price of a VIP membership, in yuan. */
public class PriceInfo {
    public double price;
}
