package com.dalneno.foregroundpaper.mainbundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.message.MessageCenterActivity;
import com.dalneno.foregroundpaper.mainbundle.newcoupon.MyNewCouponActivity;
import com.dalneno.foregroundpaper.mainbundle.search.SearchMainActivity;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;
import com.dalneno.foregroundpaper.mainbundle.vip.VipOrderListActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.MainWallpaperFragment;

import felinkad.config.ConfigManager;
import felinkad.dialog.TipDialog;
import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void startsOnRecommendTabAndTopBarFollowsTheTabs() {
        FPMainActivity main = MainScreen.start().get();
        ViewPager pager = main.findViewById(R.id.fp_fragment_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        main.findViewById(R.id.iv_message).performClick();
        MainScreen.opened(MessageCenterActivity.class);
        main.findViewById(R.id.iv_search).performClick();
        MainScreen.opened(SearchMainActivity.class);
        main.findViewById(R.id.iv_nav_logo).performLongClick();
        MainScreen.opened(FPDaddyActivity.class);

        main.findViewById(R.id.fp_tv_v8_wallpaper).performClick();
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.iv_pay_record).performClick();
        MainScreen.opened(VipOrderListActivity.class);
        main.findViewById(R.id.fp_tv_v8_mine).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.iv_nav_layout).getVisibility());
    }

    @Test
    public void firstRunAgreementThenPermissionNoticeThenSetupOnceGranted() {
        MainScreen.permissions(false, true);
        ActivityController<FPMainActivity> controller = MainScreen.launch(MainScreen.launcherIntent());
        MainScreen.tap(AlertDialog.BUTTON_POSITIVE);
        MainScreen.tap(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());

        MainScreen.permissions(true, true);
        shadowOf(controller.get()).receiveResult(settings, 0, null);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof TipDialog && guide.isShowing());
        guide.dismiss();
        controller.stop().start();
        assertEquals(guide, ShadowDialog.getLatestDialog());
    }

    @Test
    public void afterAnUpgradeAsksAgainForDrawingOverOtherApps() {
        MainScreen.permissions(true, false);
        MainScreen.launch(MainScreen.launcherIntent());
        MainScreen.tap(AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppSettings.isReopenFloatPermission());
        MainScreen.tap(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(AppSettings.isReopenFloatPermission());
    }

    @Test
    public void jumpEventOnTheBusOpensTheWallpaperTabsSubPage() {
        ActivityController<FPMainActivity> controller = MainScreen.start();
        Bundle jump = new Bundle();
        jump.putInt("index", 2);
        jump.putInt("sub-index", 1);
        EventCenter.getInstance().post("event_start_main_and_jump_to_tab", jump);
        MainScreen.idle(10);
        controller.newIntent(MainScreen.opened(FPMainActivity.class));
        MainScreen.idle(400);
        View wallpapers = MainScreen.page(controller.get(), MainWallpaperFragment.class);
        assertEquals(1, ((ViewPager) wallpapers.findViewById(R.id.vp_wallpaper)).getCurrentItem());
    }

    @Test
    public void noticeBarOpensItsPageAndStaysClosedOnceClosed() throws Exception {
        View notice = MainScreen.start().get().findViewById(R.id.view_float_notice);
        MainScreen.awaitVisible(notice);
        notice.findViewById(R.id.tv_float_notice).performClick();
        Intent page = MainScreen.opened(CommonWebViewActivity.class);
        assertEquals(server.backend.getBaseUrl() + "files/notice.html", page.getStringExtra(CommonWebViewActivity.EXTRA_URL));
        notice.findViewById(R.id.iv_float_notice_close).performClick();
        assertEquals(View.GONE, notice.getVisibility());
        assertNull(ConfigManager.getInstance().readConfig("ForegroundFloatNoticeConfig", true));
    }

    @Test
    public void mineTabSharesTheApp() {
        MainScreen.tapMineRow(MainScreen.start().get(), R.id.share_layout);
        assertTrue(MainScreen.sharedText().contains("前景壁纸"));
        assertTrue(PreferenceStore.getInstance().getBoolean("SharedApp", false));
    }

    @Test
    public void getCouponButtonSignsInFirstThenOpensTheCouponsToReceive() throws Exception {
        MainScreen.start().get().findViewById(R.id.btn_get_coupon).performClick();
        BackendRule.signInWhenAsked("壁纸达人");
        BackendRule.await(() -> shadowOf(MainScreen.app()).peekNextStartedActivity() != null);
        assertEquals(1, MainScreen.opened(MyNewCouponActivity.class).getIntExtra("tab_index", 0));
    }
}
