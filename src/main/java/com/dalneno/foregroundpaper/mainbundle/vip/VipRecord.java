/*
 * Plain data for one VIP order, read by VipOrderListAdapter.
 */
package com.dalneno.foregroundpaper.mainbundle.vip;

/** One VIP order of the signed-in user. */
public class VipRecord {
    public String orderId;
    public String productName;
    public String time;
    public double price;
}
