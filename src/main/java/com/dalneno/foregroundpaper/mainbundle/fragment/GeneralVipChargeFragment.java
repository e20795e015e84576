/*
 * Selects tab index 0, which is sent as the product tier and matched against the launch coupon.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment;

/** The VIP tab of the VIP screen. */
public class GeneralVipChargeFragment extends VipChargeTabFragment {
    @Override
    protected int getTabIndex() {
        return 0;
    }
}
