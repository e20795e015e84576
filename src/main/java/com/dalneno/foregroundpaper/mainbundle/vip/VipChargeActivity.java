package com.dalneno.foregroundpaper.mainbundle.vip;

import android.content.Context;
import android.content.Intent;

import com.dalneno.corelib.bean.NewCouponBean;

import felinkad.util.CommonUtils;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/**
 * The VIP purchase screen, opened on a tier tab (0 VIP, 1 Super VIP) and optionally with a coupon
 * to pay with (extras "tab_index" and "extra_param_new_coupon_bean").
 */
public class VipChargeActivity extends BaseAppCompatActivity {

    public static void start(Context context) {
        start(context, 0);
    }

    public static void start(Context context, int tabIndex) {
        start(context, tabIndex, null);
    }

    public static void start(Context context, int tabIndex, NewCouponBean coupon) {
        Intent intent = new Intent(context, VipChargeActivity.class);
        intent.putExtra("tab_index", tabIndex);
        intent.putExtra("extra_param_new_coupon_bean", coupon);
        CommonUtils.startActivity(context, intent);
    }

    public static void launch(Context context, int tabIndex) {
        start(context, tabIndex);
    }
}
