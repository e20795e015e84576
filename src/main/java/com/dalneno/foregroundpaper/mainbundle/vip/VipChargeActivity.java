/*
 * Hosts VipChargeFragment in the activity's content frame. The start methods build the intent,
 * optionally with a tab index and a coupon, and onCreate hands the intent extras to the fragment
 * as its arguments.
 */
package com.dalneno.foregroundpaper.mainbundle.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalneno.corelib.bean.NewCouponBean;

import felinkad.util.CommonUtils;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** The VIP screen. */
public class VipChargeActivity extends BaseAppCompatActivity {
    public static final String EXTRA_TAB_INDEX = "tab_index";
    public static final String EXTRA_COUPON = "extra_param_new_coupon_bean";

    public static void start(Context context) {
        // No extras are put here; getExtras then returns null, so the fragment gets null
        // arguments.
        CommonUtils.startActivity(context, new Intent(context, VipChargeActivity.class));
    }

    public static void start(Context context, int tabIndex) {
        start(context, tabIndex, null);
    }

    public static void start(Context context, int tabIndex, NewCouponBean coupon) {
        CommonUtils.startActivity(context, new Intent(context, VipChargeActivity.class)
                .putExtra(EXTRA_TAB_INDEX, tabIndex).putExtra(EXTRA_COUPON, coupon));
    }

    public static void launch(Context context, int tabIndex) {
        start(context, tabIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            VipChargeFragment fragment = new VipChargeFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
