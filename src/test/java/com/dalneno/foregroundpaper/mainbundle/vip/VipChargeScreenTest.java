package com.dalneno.foregroundpaper.mainbundle.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu91.account.login.LoginActivity;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.activity.CommonWebViewActivity;
import com.dalneno.foregroundpaper.mainbundle.fragment.SuperVipChargeFragment;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import video.plugin.felink.com.lib_core_extend.data.VipInfoHolder;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

@RunWith(RobolectricTestRunner.class)
public class VipChargeScreenTest {
    @Rule
    public BackendRule server = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loggedOutAsksToLogInThenPayingForSuperVipEndsUnpaid() throws Exception {
        ActivityController<VipChargeActivity> controller = open(new Intent(app, VipChargeActivity.class));
        VipChargeActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_login).getVisibility());
        assertEquals("登录后查看会员权益", text(screen, R.id.tv_expire_datetime));

        screen.findViewById(R.id.tv_login).performClick();
        Intent signIn = MainScreen.opened(LoginActivity.class);
        BackendRule.signIn(signIn, "小鱼壁纸");
        VipInfo before = VipInfoHolder.getInstance().getVipInfo();
        controller.pause().resume();
        BackendRule.await(() -> VipInfoHolder.getInstance().getVipInfo() != before);
        assertEquals("小鱼壁纸", text(screen, R.id.tv_user_name));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_login).getVisibility());
        assertEquals("您还不是会员", text(screen, R.id.tv_expire_datetime));

        TabLayout tabs = ((EnhanceTabLayout) screen.findViewById(R.id.tab_home)).getTabLayout();
        assertEquals(2, tabs.getTabCount());
        assertEquals("VIP会员", tabText(tabs, 0));
        assertEquals("超级会员", tabText(tabs, 1));
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        View superTab = tab(screen, SuperVipChargeFragment.class);
        RadioGroup products = superTab.findViewById(R.id.rg_vip_products);
        BackendRule.await(() -> products.getChildCount() == 3);
        products.getChildAt(1).performClick();
        assertEquals("实付：¥50", text(superTab, R.id.tv_vip_pay_price));

        screen.findViewById(R.id.btn_charge_now).performClick();
        BackendRule.await(() -> "支付未完成：未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserPreferences.getInstance().isSuperVip());
        assertEquals("立即开通", text(screen, R.id.btn_charge_now));
    }

    @Test
    public void memberTermOpensTheMembershipDialogWhoseMoreOpensOrders() throws Exception {
        signIn("小鱼壁纸");
        server.backend.setVip(10002L, "2027-12-31", null);
        VipInfo before = VipInfoHolder.getInstance().getVipInfo();
        VipChargeActivity screen = open(new Intent(app, VipChargeActivity.class)).get();
        BackendRule.await(() -> VipInfoHolder.getInstance().getVipInfo() != before);
        assertEquals("VIP会员有效期至2027-12-31 >", text(screen, R.id.tv_expire_datetime));
        assertEquals("立即续费", text(screen, R.id.btn_charge_now));

        screen.findViewById(R.id.tv_expire_datetime).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您是VIP会员", text(dialog.findViewById(R.id.tv_general_vip_status)));
        assertEquals("2027-12-31", text(dialog.findViewById(R.id.tv_general_vip_validity_term)));
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_super_vip_info).getVisibility());
        assertEquals("查看更多", text(dialog.findViewById(R.id.btn_tip_positive)));
        dialog.findViewById(R.id.btn_tip_positive).performClick();
        MainScreen.opened(VipOrderListActivity.class);
    }

    @Test
    public void faqAndAgreementOpenTheWebPage() throws Exception {
        VipChargeActivity screen = open(new Intent(app, VipChargeActivity.class)).get();
        screen.findViewById(R.id.iv_faq).performClick();
        Intent faq = MainScreen.opened(CommonWebViewActivity.class);
        assertEquals("常见问题", faq.getStringExtra("common_title"));
        assertEquals("http://help.example/vipfaq.html", faq.getStringExtra("webviewstrkey"));

        TextView protocol = screen.findViewById(R.id.tv_charge_protocol_view);
        Spanned text = (Spanned) protocol.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(protocol);
        Intent agreement = shadowOf(screen).getNextStartedActivity();
        assertEquals("会员服务协议", agreement.getStringExtra("common_title"));
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, agreement).setup().get();
        assertEquals("会员服务协议", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
        assertEquals(app.getString(R.string.vip_charge_protocol_url),
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    private static ActivityController<VipChargeActivity> open(Intent intent) {
        return Robolectric.buildActivity(VipChargeActivity.class, intent).setup();
    }

    private static void signIn(String name) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.loginWithCallback(host, new LoginHelper.LoginCallback(host));
        BackendRule.signIn(shadowOf(host).getNextStartedActivity(), name);
    }

    private static View tab(VipChargeActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String tabText(TabLayout tabs, int index) {
        return text(tabs.getTabAt(index).getCustomView().findViewById(R.id.tv_enhance_tab_text));
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
