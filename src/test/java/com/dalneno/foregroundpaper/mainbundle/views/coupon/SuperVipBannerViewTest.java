package com.dalneno.foregroundpaper.mainbundle.views.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.bean.NewCouponBean;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;

import felinkad.coupon.ViewParam;
import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuperVipBannerViewTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void showsTheSuperVipPriceWithTheCouponAndOpensThePurchaseWithIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.loginWithCallback(host, new LoginHelper.LoginCallback(host));
        BackendRule.signIn(shadowOf(host).getNextStartedActivity(), "壁纸达人");
        shadowOf(host).clearNextStartedActivities();

        final SuperVipBannerView banner = new SuperVipBannerView(host);
        host.setContentView(banner);
        banner.bind(new ViewParam());
        banner.bind(new ViewParam());
        BackendRule.await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(1, banner.getChildCount());
        // Super VIP costs 30; the user's first Super VIP coupon takes 2 off.
        assertEquals("28", ((TextView) banner.findViewById(R.id.tv_discount_price)).getText().toString());

        banner.findViewById(R.id.tv_go).performClick();
        BackendRule.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent charge = shadowOf(host).getNextStartedActivity();
        assertEquals(VipChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals(1, charge.getIntExtra("tab_index", 0));
        NewCouponBean coupon = charge.getParcelableExtra("extra_param_new_coupon_bean");
        assertEquals(1, coupon.couponId);
        assertEquals(2.0, coupon.discountValue, 0);
    }
}
