package com.dalneno.foregroundpaper.mainbundle.fragment;

/**
 * The super VIP tab of the VIP screen.
 */
public class SuperVipChargeFragment extends VipChargeTabFragment {
    @Override
    protected int getTabIndex() {
        return 1;
    }
}
