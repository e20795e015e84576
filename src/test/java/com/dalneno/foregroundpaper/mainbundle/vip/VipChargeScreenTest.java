package com.dalneno.foregroundpaper.mainbundle.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu91.account.login.LoginActivity;
import com.dalneno.corelib.bean.NewCouponBean;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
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
import com.dalneno.foregroundpaper.session.UserSession;

import felinkad.api.CouponApi;

import localbackend.BackendRule;

import video.plugin.felink.com.lib_core_extend.data.VipInfoHolder;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The VIP shop, its coupons and coupon banner, the purchase records and the membership check behind it. */
@RunWith(RobolectricTestRunner.class)
public class VipChargeScreenTest {
    @Rule
    public BackendRule server = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loggedOutAsksToLogInThenPayingForSuperVipEndsUnpaid() throws Exception {
        ActivityController<VipChargeActivity> controller = Robolectric.buildActivity(VipChargeActivity.class).setup();
        VipChargeActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_login).getVisibility());
        assertEquals("登录后查看会员权益", MainScreen.text(screen, R.id.tv_expire_datetime));

        screen.findViewById(R.id.tv_login).performClick();
        BackendRule.signIn(MainScreen.opened(LoginActivity.class), "小鱼壁纸");
        VipInfo before = VipInfoHolder.getInstance().getVipInfo();
        controller.pause().resume();
        BackendRule.await(() -> VipInfoHolder.getInstance().getVipInfo() != before);
        assertEquals("小鱼壁纸", MainScreen.text(screen, R.id.tv_user_name));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_login).getVisibility());
        assertEquals("您还不是会员", MainScreen.text(screen, R.id.tv_expire_datetime));

        TabLayout tabs = ((EnhanceTabLayout) screen.findViewById(R.id.tab_home)).getTabLayout();
        assertEquals(2, tabs.getTabCount());
        assertEquals("VIP会员", MainScreen.text(tabs.getTabAt(0).getCustomView(), R.id.tv_enhance_tab_text));
        assertEquals("超级会员", MainScreen.text(tabs.getTabAt(1).getCustomView(), R.id.tv_enhance_tab_text));
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        View superTab = MainScreen.page(screen, SuperVipChargeFragment.class);
        RadioGroup products = superTab.findViewById(R.id.rg_vip_products);
        BackendRule.await(() -> products.getChildCount() == 3);
        products.getChildAt(1).performClick();
        assertEquals("实付：¥50", MainScreen.text(superTab, R.id.tv_vip_pay_price));

        screen.findViewById(R.id.btn_charge_now).performClick();
        BackendRule.await(() -> "支付未完成：未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserPreferences.getInstance().isSuperVip());
        assertEquals("立即开通", MainScreen.text(screen, R.id.btn_charge_now));
    }

    @Test
    public void memberTermOpensTheMembershipDialogWhoseMoreOpensOrders() throws Exception {
        BackendRule.signIn("小鱼壁纸");
        server.backend.setVip(10002L, "2027-12-31", null);
        VipInfo before = VipInfoHolder.getInstance().getVipInfo();
        VipChargeActivity screen = Robolectric.buildActivity(VipChargeActivity.class).setup().get();
        BackendRule.await(() -> VipInfoHolder.getInstance().getVipInfo() != before);
        assertEquals("VIP会员有效期至2027-12-31 >", MainScreen.text(screen, R.id.tv_expire_datetime));
        assertEquals("立即续费", MainScreen.text(screen, R.id.btn_charge_now));

        screen.findViewById(R.id.tv_expire_datetime).performClick();
        assertEquals("您是VIP会员", MainScreen.dialogText(R.id.tv_general_vip_status));
        assertEquals("2027-12-31", MainScreen.dialogText(R.id.tv_general_vip_validity_term));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.layout_super_vip_info).getVisibility());
        assertEquals("查看更多", MainScreen.dialogText(R.id.btn_tip_positive));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_positive).performClick();
        MainScreen.opened(VipOrderListActivity.class);
    }

    @Test
    public void faqAndAgreementOpenTheWebPage() throws Exception {
        VipChargeActivity screen = Robolectric.buildActivity(VipChargeActivity.class).setup().get();
        screen.findViewById(R.id.iv_faq).performClick();
        Intent faq = MainScreen.opened(CommonWebViewActivity.class);
        assertEquals("常见问题", faq.getStringExtra("common_title"));
        assertEquals("http://help.example/vipfaq.html", faq.getStringExtra("webviewstrkey"));

        TextView protocol = screen.findViewById(R.id.tv_charge_protocol_view);
        Spanned text = (Spanned) protocol.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(protocol);
        Intent agreement = MainScreen.nextStarted();
        assertEquals("会员服务协议", agreement.getStringExtra("common_title"));
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, agreement).setup().get();
        assertEquals("会员服务协议", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
        assertEquals(app.getString(R.string.vip_charge_protocol_url),
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void superTabShowsThePriceWithTheCouponAndOpensThePurchaseWithIt() throws Exception {
        BackendRule.signIn("壁纸达人");
        VipChargeActivity screen = Robolectric.buildActivity(VipChargeActivity.class,
                new Intent(app, VipChargeActivity.class).putExtra("tab_index", 1)).setup().get();
        View banner = MainScreen.page(screen, SuperVipChargeFragment.class).findViewById(R.id.super_vip_banner);
        BackendRule.await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("18", MainScreen.text(banner, R.id.tv_discount_price));

        banner.findViewById(R.id.tv_go).performClick();
        BackendRule.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent charge = MainScreen.opened(VipChargeActivity.class);
        assertEquals(1, charge.getIntExtra("tab_index", 0));
        NewCouponBean coupon = charge.getParcelableExtra("extra_param_new_coupon_bean");
        assertEquals(1, coupon.couponId);
        assertEquals(2.0, coupon.discountValue, 0);
    }

    @Test
    public void loginThenVipCheckSaysNotVipUntilTheServerSaysSo() throws Exception {
        String[] sessionAtEvent = new String[1];
        EventCenter.getInstance().register("event_login_state_change", (event, data) -> sessionAtEvent[0] = UserSession.getSessionId());
        BackendRule.signIn("壁纸达人");
        assertTrue(LoginHelper.isLoggedIn());
        assertEquals(10001L, LoginHelper.getUserId(app));
        assertFalse(sessionAtEvent[0].isEmpty());
        Intent check = MainScreen.opens(VipCheckService.class, shadowOf(app).getNextStartedService());

        runCheck(check);
        assertTrue(VipInfoHolder.getInstance().getVipInfo().notGeneral);
        assertFalse(UserPreferences.getInstance().isVip());

        server.backend.setVip(10001L, "2027-12-31", null);
        runCheck(check);
        assertTrue(UserPreferences.getInstance().isVip());
        assertFalse(UserPreferences.getInstance().isSuperVip());
        assertTrue(UserPreferences.getInstance().isVipActive());
    }

    @Test
    public void vipIsActiveOnlyWithASignedInAccount() {
        UserPreferences.getInstance().setVip(true);
        assertTrue(UserPreferences.getInstance().isVip());
        assertFalse(UserPreferences.getInstance().isVipActive());
    }

    @Test
    public void unreachableServerFallsBackToNoMembershipAndNoCounts() {
        ApiPaths.setBaseUrl("http://localhost:1/");
        VipInfo info = new VipInfoFetcher().fetchVipInfo(app);
        assertTrue(info.notGeneral && info.notSuper);
        assertEquals(0, MessageCounts.getInstance().getFansCount());
    }

    private static void runCheck(Intent intent) throws Exception {
        VipInfo before = VipInfoHolder.getInstance().getVipInfo();
        Robolectric.buildService(VipCheckService.class, intent).create().get().onHandleIntent(intent);
        BackendRule.await(() -> VipInfoHolder.getInstance().getVipInfo() != before);
    }

    @Test
    public void noOrdersShowsTheEmptyStateWhoseButtonGoesBackToBuy() throws Exception {
        BackendRule.signIn("小鱼壁纸");
        VipOrderListActivity list = Robolectric.buildActivity(VipOrderListActivity.class).setup().get();
        BackendRule.await(() -> list.findViewById(R.id.load_state_nothing).isShown());
        assertEquals("暂无购买记录", MainScreen.text(list, R.id.load_state_nothing_tip));
        assertEquals("去购买", MainScreen.text(list, R.id.load_state_nothing_button));
        list.findViewById(R.id.load_state_nothing_button).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void scrollingLoadsTheNextPageAndPullingReloadsPageOne() throws Exception {
        BackendRule.signIn("小鱼壁纸");
        for (int i = 1; i <= 25; i++) {
            server.backend.addVipOrder(10002L, "VIP会员 " + i + "个月", 12);
        }
        VipOrderListActivity list = Robolectric.buildActivity(VipOrderListActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        VipOrderListAdapter adapter = (VipOrderListAdapter) recycler.getAdapter();
        BackendRule.await(() -> adapter.getDataList().size() == 20);
        MainScreen.idle(1000);
        assertEquals("VIP会员 25个月", MainScreen.text(recycler.getChildAt(0), R.id.tv_order_product));
        assertEquals("¥12", MainScreen.text(recycler.getChildAt(0), R.id.tv_order_price));

        recycler.scrollToPosition(adapter.getItemCount() - 1);
        BackendRule.await(() -> adapter.getDataList().size() == 25);
        assertTrue(adapter.isNoMoreData());

        server.backend.addVipOrder(10002L, "超级会员 1个月", 20);
        recycler.scrollToPosition(0);
        MainScreen.idle(1000);
        SwipeRefreshLayout pull = list.findViewById(R.id.swipe_refresh_layout);
        MainScreen.pullDown(pull);
        BackendRule.await(() -> adapter.getDataList().size() == 20
                && "超级会员 1个月".equals(adapter.getItem(0).productName));
        assertFalse(pull.isRefreshing());
    }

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
