package com.dalneno.foregroundpaper.mainbundle.newcoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.baidu91.account.login.LoginActivity;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.corelib.bean.NewCouponBean;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;

import felinkad.api.CouponApi;
import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The coupon screens as a user meets them, against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class CouponScreensTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static <T extends Activity> T openSignedIn(Class<T> screen, Intent intent, String name) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        BackendRule.signIn(MainScreen.opened(LoginActivity.class), name);
        return activity;
    }

    private static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> page) {
        return (RecyclerView) MainScreen.page(screen, page).findViewById(R.id.recycler_view);
    }

    private static String title(View row) {
        return MainScreen.text(row, R.id.tv_coupon_title);
    }

    @Test
    public void receiveACouponOnceThenItIsMine() throws Exception {
        Intent intent = new Intent().putExtra("tab_index", 1);
        MyNewCouponActivity screen = openSignedIn(MyNewCouponActivity.class, intent, "小鱼壁纸");
        MyNewCouponActivity stale = Robolectric.buildActivity(MyNewCouponActivity.class, intent).setup().get();
        RecyclerView receivable = list(screen, ObtainNewCouponFragment.class);
        View row = MainScreen.row(receivable, 1);
        assertEquals("会员8折券", title(row));

        row.findViewById(R.id.tv_coupon_receive).performClick();
        BackendRule.await(() -> "超级会员8折".equals(MainScreen.dialogText(R.id.tv_new_coupon_dicount_info)));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirm).performClick();
        Intent charge = MainScreen.opened(VipChargeActivity.class);
        assertEquals(1, charge.getIntExtra("tab_index", 0));
        assertEquals(2, ((NewCouponBean) charge.getParcelableExtra("extra_param_new_coupon_bean")).couponId);
        assertEquals(1, receivable.getAdapter().getItemCount() - 1);
        RecyclerView mine = list(screen, MyCouponListFragment.class);
        assertEquals("壁纸1元券", title(MainScreen.row(mine, 1)));
        assertEquals("会员8折券", title(MainScreen.row(mine, 0)));

        MainScreen.row(list(stale, ObtainNewCouponFragment.class), 1).findViewById(R.id.tv_coupon_receive).performClick();
        BackendRule.await(() -> "领取失败，您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pickACouponAndGetItBack() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment buyer = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(buyer, "buyer").commitNow();
        NewCouponSelectActivity.startForResult(buyer, 9, null);
        NewCouponSelectActivity picker = openSignedIn(NewCouponSelectActivity.class,
                shadowOf(host).getNextStartedActivity(), "壁纸达人");
        RecyclerView coupons = (RecyclerView) picker.findViewById(R.id.recycler_view);
        assertEquals("不使用优惠券", title(MainScreen.row(coupons, 0)));

        MainScreen.row(coupons, 3).performClick();
        assertFalse(picker.isFinishing());
        MainScreen.row(coupons, 2).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        NewCouponBean chosen = shadowOf(picker).getResultIntent().getParcelableExtra("extra_param_new_coupon_bean");
        assertEquals(4, chosen.couponId);
        assertEquals("兑换专享券", chosen.couponTitle);
    }

    @Test
    public void exchangeACodeOnce() throws Exception {
        ExchangeCouponActivity screen = openSignedIn(ExchangeCouponActivity.class, new Intent(), "小鱼壁纸");
        ((EditText) screen.findViewById(R.id.et_exchange_code)).setText("SVIP2030");
        screen.findViewById(R.id.btn_exchange).performClick();
        BackendRule.await(screen::isFinishing);
        assertEquals("兑换成功，优惠券已放入我的优惠券", ShadowToast.getTextOfLatestToast());
        assertEquals("超级会员10元券", CouponApi.getMyCoupons(101, 1, 20).items.get(1).couponTitle);

        ExchangeCouponActivity again = Robolectric.buildActivity(ExchangeCouponActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.et_exchange_code)).setText("SVIP2030");
        again.findViewById(R.id.btn_exchange).performClick();
        BackendRule.await(() -> "兑换失败，兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void signedOutCouponScreenAsksToSignInAndClosesWithout() throws Exception {
        ExchangeCouponActivity screen = Robolectric.buildActivity(ExchangeCouponActivity.class).setup().get();
        Intent signIn = MainScreen.opened(LoginActivity.class);
        assertNull(screen.findViewById(R.id.et_exchange_code));
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, signIn).setup();
        login.get().onBackPressed();
        login.pause().stop().destroy();
        assertTrue(screen.isFinishing());
    }
}
