/*
 * Exercises the VIP purchase screens, coupons, order history and the membership check against the
 * rule's local backend. Most tests sign in through BackendRule, seed server state through
 * server.backend, open screens with MainScreen, and then tap views or await text and toasts.
 * Membership changes are observed through VipInfoHolder: a check is counted as done only when it
 * installs a new VipInfo object. Coupon tests also show that two open screens can disagree, with
 * the stale one getting the server's refusal.
 */
package com.dalneno.foregroundpaper.mainbundle.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.baidu91.account.login.LoginActivity;
import com.dalneno.corelib.bean.NewCouponBean;
import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.CommonWebViewActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.fragment.SuperVipChargeFragment;
import com.dalneno.foregroundpaper.mainbundle.message.MessageCounts;
import com.dalneno.foregroundpaper.mainbundle.newcoupon.ExchangeCouponActivity;
import com.dalneno.foregroundpaper.mainbundle.newcoupon.MyCouponListFragment;
import com.dalneno.foregroundpaper.mainbundle.newcoupon.MyNewCouponActivity;
import com.dalneno.foregroundpaper.mainbundle.newcoupon.NewCouponSelectActivity;
import com.dalneno.foregroundpaper.mainbundle.newcoupon.ObtainNewCouponFragment;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.vip.adapter.VipOrderListAdapter;

import localbackend.BackendRule;

import video.plugin.felink.com.lib_core_extend.data.VipInfoHolder;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The VIP shop, its coupons, the purchase records and the membership check behind them. */
@RunWith(RobolectricTestRunner.class)
public class VipChargeScreenTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * The application instance is fetched from MainScreen once per test instance.
     */
    private final Application app = MainScreen.app();

    /**
     * Compares object identity, so it waits for VipInfoHolder to hold a different VipInfo
     * instance; changing fields on the same instance never ends the wait.
     */
    private static void awaitVipInfo(Runnable change) throws Exception {
        VipInfo before = VipInfoHolder.getInstance().getVipInfo();
        change.run();
        BackendRule.await(() -> VipInfoHolder.getInstance().getVipInfo() != before);
    }

    @Test
    public void loggedOutAsksToLogInThenPayingForSuperVipEndsUnpaid() throws Exception {
        ActivityController<VipChargeActivity> controller = Robolectric.buildActivity(VipChargeActivity.class).setup();
        VipChargeActivity screen = controller.get();
        screen.findViewById(R.id.tv_login).performClick();
        BackendRule.signInWhenAsked("小鱼壁纸");
        // Pausing and resuming the screen must lead to fresh VipInfo being stored, so a completed
        // fetch is awaited before the expiry text is read.
        awaitVipInfo(() -> controller.pause().resume());
        assertEquals("您还不是会员", MainScreen.text(screen, R.id.tv_expire_datetime));

        TabLayout tabs = ((EnhanceTabLayout) screen.findViewById(R.id.tab_home)).getTabLayout();
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        View superTab = MainScreen.page(screen, SuperVipChargeFragment.class);
        RadioGroup products = superTab.findViewById(R.id.rg_vip_products);
        // Three products must arrive before one is picked; the second one must show a paid price
        // of 50.
        BackendRule.await(() -> products.getChildCount() == 3);
        products.getChildAt(1).performClick();
        assertEquals("实付：¥50", MainScreen.text(superTab, R.id.tv_vip_pay_price));
        screen.findViewById(R.id.btn_charge_now).performClick();
        // The charge must end with the unpaid toast and leave the super VIP flag false.
        MainScreen.awaitToast("支付未完成：未支付");
        assertFalse(UserPreferences.getInstance().isSuperVip());
    }

    @Test
    public void memberTermOpensTheMembershipDialogWhoseMoreOpensOrders() throws Exception {
        BackendRule.signIn("小鱼壁纸");
        // Membership is seeded for uid 10002 with expiry "2027-12-31"; the account signed in above
        // must be that uid for the expiry text to appear.
        server.backend.setVip(10002L, "2027-12-31", null);
        VipChargeActivity screen = MainScreen.show(VipChargeActivity.class, null);
        MainScreen.awaitText(screen, R.id.tv_expire_datetime, "VIP会员有效期至2027-12-31 >");
        screen.findViewById(R.id.tv_expire_datetime).performClick();
        assertEquals("2027-12-31", MainScreen.dialogText(R.id.tv_general_vip_validity_term));
        MainScreen.tapInDialog(R.id.btn_tip_positive);
        MainScreen.opened(VipOrderListActivity.class);
    }

    @Test
    public void faqAndAgreementOpenTheWebPage() {
        VipChargeActivity screen = MainScreen.show(VipChargeActivity.class, null);
        screen.findViewById(R.id.iv_faq).performClick();
        assertEquals("http://help.example/vipfaq.html", MainScreen.opened(CommonWebViewActivity.class).getStringExtra("webviewstrkey"));

        // The agreement is opened through a link inside the text view rather than a plain click,
        // and the web view must load the URL from the vip_charge_protocol_url string.
        MainScreen.tapLink(screen.findViewById(R.id.tv_charge_protocol_view));
        CommonWebViewActivity page = MainScreen.next(CommonWebViewActivity.class);
        assertEquals(app.getString(R.string.vip_charge_protocol_url),
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void superTabShowsThePriceWithTheCouponAndOpensThePurchaseWithIt() throws Exception {
        BackendRule.signIn("壁纸达人");
        VipChargeActivity screen = MainScreen.show(VipChargeActivity.class,
                new Intent().putExtra("tab_index", 1));
        View banner = MainScreen.page(screen, SuperVipChargeFragment.class).findViewById(R.id.super_vip_banner);
        MainScreen.awaitVisible(banner);
        assertEquals("18", MainScreen.text(banner, R.id.tv_discount_price));
        banner.findViewById(R.id.tv_go).performClick();
        // The purchase screen starts only after a delay, so its start is awaited before the intent
        // is read.
        BackendRule.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The banner opens VipChargeActivity again, with coupon 1 passed under
        // "extra_param_new_coupon_bean".
        NewCouponBean coupon = MainScreen.opened(VipChargeActivity.class).getParcelableExtra("extra_param_new_coupon_bean");
        assertEquals(1, coupon.couponId);
    }

    @Test
    public void loginThenVipCheckSaysNotVipUntilTheServerSaysSo() throws Exception {
        // Setting the local VIP flag alone must not make isVipActive true.
        UserPreferences.getInstance().setVip(true);
        assertFalse(UserPreferences.getInstance().isVipActive());
        BackendRule.signIn("壁纸达人");
        // Signing in must start VipCheckService; the intent it was started with is reused for both
        // checks below.
        Intent check = MainScreen.opens(VipCheckService.class, shadowOf(app).getNextStartedService());
        runCheck(check);
        assertFalse(UserPreferences.getInstance().isVip());

        // Membership is granted on the server for uid 10001, and the second check must then make
        // the preference report active.
        server.backend.setVip(10001L, "2027-12-31", null);
        runCheck(check);
        assertTrue(UserPreferences.getInstance().isVipActive());
    }

    private static void runCheck(Intent intent) throws Exception {
        // Builds the service and calls onHandleIntent directly on the test thread, then waits for
        // VipInfoHolder to be given a new object.
        awaitVipInfo(() -> Robolectric.buildService(VipCheckService.class, intent).create().get().onHandleIntent(intent));
    }

    @Test
    public void unreachableServerFallsBackToNoMembershipAndNoCounts() {
        // Port 1 on localhost is used as a server that cannot be reached.
        ApiPaths.setBaseUrl("http://localhost:1/");
        // The fetch must still return an object, flagged as neither general nor super member, and
        // the follower count must stay 0.
        VipInfo info = new VipInfoFetcher().fetchVipInfo(app);
        assertTrue(info.notGeneral && info.notSuper);
        assertEquals(0, MessageCounts.getInstance().getFollowerCount());
    }

    @Test
    public void ordersShowTheEmptyStateThenLoadPageByPageAndReloadWhenPulled() throws Exception {
        BackendRule.signIn("小鱼壁纸");
        VipOrderListActivity list = MainScreen.show(VipOrderListActivity.class, null);
        BackendRule.await(() -> list.findViewById(R.id.load_state_nothing).isShown());
        for (int i = 1; i <= 25; i++) {
            // 25 orders are added for uid 10002 after the empty state has shown, so only a pull
            // reload can reveal them.
            server.backend.addVipOrder(10002L, "VIP会员 " + i + "个月", 12);
        }
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        VipOrderListAdapter adapter = (VipOrderListAdapter) recycler.getAdapter();
        MainScreen.pullDown(list.findViewById(R.id.swipe_refresh_layout));
        // The first page holds 20 orders; scrolling to the last row then loads the remaining 5.
        BackendRule.await(() -> adapter.getDataList().size() == 20);
        MainScreen.idle(1000);
        recycler.scrollToPosition(adapter.getItemCount() - 1);
        BackendRule.await(() -> adapter.getDataList().size() == 25);
        // Row 0 is the order added last, so the list is newest first.
        assertEquals("VIP会员 25个月", adapter.getItem(0).productName);
        // The empty-state button is still clicked after rows have loaded, and the click must
        // finish the screen.
        list.findViewById(R.id.load_state_nothing_button).performClick();
        assertTrue(list.isFinishing());
    }

    /**
     * The sign-in request is answered only after the screen is shown, so the screen must be the
     * one asking for sign-in.
     */
    private static <T extends Activity> T openSignedIn(Class<T> screen, Intent intent, String name) throws Exception {
        T activity = MainScreen.show(screen, intent);
        BackendRule.signInWhenAsked(name);
        return activity;
    }

    private static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> page) {
        return MainScreen.page(screen, page).findViewById(R.id.recycler_view);
    }

    private static void receive(MyNewCouponActivity screen) throws Exception {
        RecyclerView list = list(screen, ObtainNewCouponFragment.class);
        // Waits until row 1 of the receivable list has its receive button, then taps it.
        BackendRule.await(() -> MainScreen.row(list, 1).findViewById(R.id.tv_coupon_receive) != null);
        MainScreen.row(list, 1).findViewById(R.id.tv_coupon_receive).performClick();
    }

    @Test
    public void receiveACouponOnceThenItIsMine() throws Exception {
        Intent intent = new Intent().putExtra("tab_index", 1);
        MyNewCouponActivity screen = openSignedIn(MyNewCouponActivity.class, intent, "小鱼壁纸");
        // Opened after sign-in and before the coupon is received, so this screen keeps showing the
        // coupon as receivable.
        MyNewCouponActivity stale = MainScreen.show(MyNewCouponActivity.class, intent);
        receive(screen);
        // Receiving must show the dialog with the coupon's discount text; its confirm button opens
        // the purchase with coupon 2.
        BackendRule.await(() -> "超级会员8折".equals(MainScreen.dialogText(R.id.tv_new_coupon_dicount_info)));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(2, ((NewCouponBean) MainScreen.opened(VipChargeActivity.class)
                .getParcelableExtra("extra_param_new_coupon_bean")).couponId);
        assertEquals("会员8折券", MainScreen.text(MainScreen.row(list(screen, MyCouponListFragment.class), 0), R.id.tv_coupon_title));

        // The stale screen tries again on the server and gets the already-received toast.
        receive(stale);
        MainScreen.awaitToast("领取失败，您已领取过该优惠券");
    }

    @Test
    public void leavingBeforeTheReceivedCouponArrivesStillTakesItOffTheList() throws Exception {
        ActivityController<MyNewCouponActivity> controller = Robolectric.buildActivity(MyNewCouponActivity.class,
                new Intent().putExtra("tab_index", 1)).setup();
        BackendRule.signInWhenAsked("小鱼壁纸");
        // The adapter's data list object is kept so it can still be read after the activity is
        // destroyed.
        List<?> coupons = ((EnhanceRecyclerAdapter<?>) list(controller.get(), ObtainNewCouponFragment.class).getAdapter()).getDataList();
        receive(controller.get());
        int before = coupons.size();
        controller.pause().stop().destroy();
        // Even after the screen is destroyed, the response must still remove the received coupon
        // from that list.
        BackendRule.await(() -> coupons.size() == before - 1);
    }

    @Test
    public void pickACouponAndGetItBack() throws Exception {
        FragmentActivity host = MainScreen.show(FragmentActivity.class, null);
        Fragment buyer = new Fragment();
        // A bare fragment is added so the picker can be started for a result from a fragment, with
        // request code 9.
        host.getSupportFragmentManager().beginTransaction().add(buyer, "buyer").commitNow();
        NewCouponSelectActivity.startForResult(buyer, 9, null);
        NewCouponSelectActivity picker = openSignedIn(NewCouponSelectActivity.class,
                shadowOf(host).getNextStartedActivity(), "壁纸达人");
        RecyclerView coupons = picker.findViewById(R.id.recycler_view);
        // Row 3 must not select anything, so the picker stays open; row 2 returns coupon 4 as its
        // result.
        MainScreen.row(coupons, 3).performClick();
        assertFalse(picker.isFinishing());
        MainScreen.row(coupons, 2).performClick();
        NewCouponBean chosen = shadowOf(picker).getResultIntent().getParcelableExtra("extra_param_new_coupon_bean");
        assertEquals(4, chosen.couponId);

        // Binding row 3's holder to position 2 must show the select icon, since position 2 is the
        // chosen coupon.
        RecyclerView.ViewHolder invalidRow = coupons.findViewHolderForAdapterPosition(3);
        coupons.getAdapter().bindViewHolder(invalidRow, 2);
        assertEquals(View.VISIBLE, invalidRow.itemView.findViewById(R.id.iv_coupon_select).getVisibility());
    }

    @Test
    public void exchangeACodeOnceAfterSigningIn() throws Exception {
        ExchangeCouponActivity refused = MainScreen.show(ExchangeCouponActivity.class, null);
        // Opening the exchange screen while signed out must start LoginActivity; backing out of it
        // and destroying it must finish the exchange screen.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                MainScreen.opened(LoginActivity.class)).setup();
        login.get().onBackPressed();
        login.pause().stop().destroy();
        assertTrue(refused.isFinishing());

        // The first exchange must succeed and close the screen; the same code on a new screen must
        // be refused as already used.
        ExchangeCouponActivity screen = exchange(openSignedIn(ExchangeCouponActivity.class, null, "小鱼壁纸"));
        BackendRule.await(screen::isFinishing);
        MainScreen.awaitToast("兑换成功，优惠券已放入我的优惠券");
        exchange(MainScreen.show(ExchangeCouponActivity.class, null));
        MainScreen.awaitToast("兑换失败，兑换码已被使用");
    }

    /**
     * Always enters the same fixed code, so calling it twice tries to redeem one code twice.
     */
    private static ExchangeCouponActivity exchange(ExchangeCouponActivity screen) {
        ((EditText) screen.findViewById(R.id.et_exchange_code)).setText("SVIP2030");
        screen.findViewById(R.id.btn_exchange).performClick();
        return screen;
    }
}
