/*
 * Tab index 1 of the VIP screen. After the base class shows its products and coupon, it binds the
 * banner view in the tab layout to a new ViewParam each time the views are set up.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment;

import android.view.ViewGroup;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.views.coupon.SuperVipBannerView;

import felinkad.coupon.ViewParam;

/** The super VIP tab of the VIP screen, with the coupon price banner. */
public class SuperVipChargeFragment extends VipChargeTabFragment {
    @Override
    protected int getTabIndex() {
        return 1;
    }

    @Override
    protected void initViews(ViewGroup root) {
        super.initViews(root);
        ((SuperVipBannerView) root.findViewById(R.id.super_vip_banner)).bind(new ViewParam());
    }
}
