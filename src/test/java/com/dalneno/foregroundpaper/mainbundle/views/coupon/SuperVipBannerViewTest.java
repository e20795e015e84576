package com.dalneno.foregroundpaper.mainbundle.views.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.bean.NewCouponBean;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.fragment.SuperVipChargeFragment;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;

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
    public void superTabShowsThePriceWithTheCouponAndOpensThePurchaseWithIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.loginWithCallback(host, new LoginHelper.LoginCallback(host));
        BackendRule.signIn(shadowOf(host).getNextStartedActivity(), "壁纸达人");

        VipChargeActivity screen = Robolectric.buildActivity(VipChargeActivity.class,
                new Intent(host, VipChargeActivity.class).putExtra("tab_index", 1)).setup().get();
        View superTab = null;
        for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            superTab = tab instanceof SuperVipChargeFragment ? tab.getView() : superTab;
        }
        final View banner = superTab.findViewById(R.id.super_vip_banner);
        BackendRule.await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("18", ((TextView) banner.findViewById(R.id.tv_discount_price)).getText().toString());

        banner.findViewById(R.id.tv_go).performClick();
        BackendRule.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent charge = MainScreen.opened(VipChargeActivity.class);
        assertEquals(1, charge.getIntExtra("tab_index", 0));
        NewCouponBean coupon = charge.getParcelableExtra("extra_param_new_coupon_bean");
        assertEquals(1, coupon.couponId);
        assertEquals(2.0, coupon.discountValue, 0);
    }
}
