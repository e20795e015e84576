/*
 * Launches the app as the launcher does against BackendRule's local backend and checks the
 * first-run dialogs, the tab and top bars, event jumps, the notice bar, sharing and coupon
 * sign-in. Each test drives the app through MainScreen and waits with BackendRule.await for the
 * backend's answers.
 */
package com.dalneno.foregroundpaper.mainbundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPForegroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.message.MessageCenterActivity;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.newcoupon.MyNewCouponActivity;
import com.dalneno.foregroundpaper.mainbundle.search.SearchMainActivity;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;
import com.dalneno.foregroundpaper.mainbundle.vip.VipOrderListActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.MainWallpaperFragment;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;

import java.io.File;

import felinkad.config.ConfigManager;
import felinkad.dialog.TipDialog;
import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Supplies the local backend, whose base URL the notice test reads.
     */
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void startsOnRecommendTabAndTopBarFollowsTheTabs() {
        FPMainActivity main = MainScreen.start().get();
        ViewPager pager = main.findViewById(R.id.fp_fragment_viewpager);
        // Five pages, and the wallpaper button selects page 2.
        assertEquals(5, pager.getAdapter().getCount());
        main.findViewById(R.id.iv_message).performClick();
        MainScreen.opened(MessageCenterActivity.class);
        main.findViewById(R.id.iv_search).performClick();
        MainScreen.opened(SearchMainActivity.class);
        // A long press on the logo, not a click, opens FPDaddyActivity.
        main.findViewById(R.id.iv_nav_logo).performLongClick();
        MainScreen.opened(FPDaddyActivity.class);

        main.findViewById(R.id.fp_tv_v8_wallpaper).performClick();
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.iv_pay_record).performClick();
        MainScreen.opened(VipOrderListActivity.class);
        main.findViewById(R.id.fp_tv_v8_mine).performClick();
        // The mine tab hides the top bar.
        assertEquals(View.GONE, main.findViewById(R.id.iv_nav_layout).getVisibility());
    }

    @Test
    public void firstRunAgreementThenPermissionNoticeThenSetupOnceGranted() {
        MainScreen.permissions(false, true);
        ActivityController<FPMainActivity> controller = MainScreen.launch(MainScreen.launcherIntent());
        // The first positive tap accepts the agreement; with usage access denied, the second
        // accepts the permission notice, which opens the usage access settings for a result.
        MainScreen.tap(AlertDialog.BUTTON_POSITIVE);
        MainScreen.tap(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());

        MainScreen.permissions(true, true);
        // Access is granted before the result arrives, and the setup guide shows even though the
        // result code is 0.
        shadowOf(controller.get()).receiveResult(settings, 0, null);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof TipDialog && guide.isShowing());
        guide.dismiss();
        // Stopping and starting again shows no new dialog after the guide was dismissed.
        controller.stop().start();
        assertEquals(guide, ShadowDialog.getLatestDialog());
    }

    @Test
    public void afterAnUpgradeAsksAgainForDrawingOverOtherApps() {
        MainScreen.permissions(true, false);
        MainScreen.launch(MainScreen.launcherIntent());
        MainScreen.tap(AlertDialog.BUTTON_POSITIVE);
        // The reopen flag is set while the overlay question shows and cleared when the question is
        // declined.
        assertTrue(AppSettings.isReopenFloatPermission());
        MainScreen.tap(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(AppSettings.isReopenFloatPermission());
    }

    @Test
    public void jumpEventOpensTheForegroundPageWhoseWallpaperIsSetAsTheForeground() throws Exception {
        // Wi-Fi and storage are granted so the wallpaper can be downloaded and stored.
        MainScreen.network(ConnectivityManager.TYPE_WIFI);
        MainScreen.grantStorage();
        ActivityController<FPMainActivity> controller = MainScreen.start();
        Bundle jump = new Bundle();
        // Index 2 is the wallpaper tab, and sub-index 1 is its second page.
        jump.putInt("index", 2);
        jump.putInt("sub-index", 1);
        EventCenter.getInstance().post("event_start_main_and_jump_to_tab", jump);
        MainScreen.idle(10);
        // The event starts FPMainActivity again; the test hands that intent to the running screen
        // through newIntent, and 400 ms of looper time let the pages switch.
        controller.newIntent(MainScreen.opened(FPMainActivity.class));
        MainScreen.idle(400);
        ViewPager pages = MainScreen.page(controller.get(), MainWallpaperFragment.class).findViewById(R.id.vp_wallpaper);
        assertEquals(1, pages.getCurrentItem());

        RecyclerView foregrounds = ((MainPageAdapter) pages.getAdapter()).getItem(1).getView().findViewById(R.id.recycler_view);
        MainScreen.row(foregrounds, 0).performClick();
        AppVideoDetailVerticalActivityForForeground detail = MainScreen.track(Robolectric.buildActivity(
                AppVideoDetailVerticalActivityForForeground.class, MainScreen.openedVideo()).setup()).get();
        // Waits until the detail page has loaded the first wallpaper and shows its expected title.
        BackendRule.await(() -> detail.getCurrentPage() != null && "樱花飘落".equals(MainScreen.text(detail.getCurrentPage(), R.id.tv_title)));
        detail.getCurrentPage().findViewById(R.id.video_detail_authorize_foreground_rl).performClick();
        Intent[] setting = new Intent[1];
        // A holder array is used because a lambda cannot assign a local; the authorize button
        // starts the config screen once its work finishes.
        BackendRule.await(() -> (setting[0] = shadowOf(detail).getNextStartedActivity()) != null);
        MainScreen.show(FPForegroundConfigActivity.class, setting[0]);
        // The config screen saves the chosen wallpaper as JSON under LastForegroundConfig; its
        // source path must name the downloaded file, and that file must exist.
        BackendRule.await(() -> PreferenceStore.getInstance().getString("LastForegroundConfig", null) != null);
        String foreground = PaperConfig.fromJson(PreferenceStore.getInstance().getString("LastForegroundConfig", null)).getSrcPath();
        assertTrue(foreground.endsWith("20001.mp4") && new File(foreground).isFile());
    }

    @Test
    public void noticeBarOpensItsPageAndStaysClosedOnceClosed() throws Exception {
        View notice = MainScreen.start().get().findViewById(R.id.view_float_notice);
        // The bar shows only after the backend's notice config arrives.
        MainScreen.awaitVisible(notice);
        notice.findViewById(R.id.tv_float_notice).performClick();
        Intent page = MainScreen.opened(CommonWebViewActivity.class);
        // The page URL comes from the backend: files/notice.html under its base URL.
        assertEquals(server.backend.getBaseUrl() + "files/notice.html", page.getStringExtra(CommonWebViewActivity.EXTRA_URL));
        notice.findViewById(R.id.iv_float_notice_close).performClick();
        assertEquals(View.GONE, notice.getVisibility());
        // Closing deletes the stored notice config, which keeps the bar closed on later starts.
        assertNull(ConfigManager.getInstance().readConfig("ForegroundFloatNoticeConfig", true));
    }

    @Test
    public void mineTabSharesTheApp() {
        MainScreen.tapMineRow(MainScreen.start().get(), R.id.share_layout);
        // The chooser text must contain the app's expected name, and the SharedApp flag records
        // that a share happened.
        assertTrue(MainScreen.sharedText().contains("前景壁纸"));
        assertTrue(PreferenceStore.getInstance().getBoolean("SharedApp", false));
    }

    @Test
    public void getCouponButtonSignsInFirstThenOpensTheCouponsToReceive() throws Exception {
        MainScreen.start().get().findViewById(R.id.btn_get_coupon).performClick();
        // The button asks for sign-in first, and BackendRule answers with a user name; after that
        // the coupon screen opens on tab 1.
        BackendRule.signInWhenAsked("壁纸达人");
        BackendRule.await(() -> shadowOf(MainScreen.app()).peekNextStartedActivity() != null);
        assertEquals(1, MainScreen.opened(MyNewCouponActivity.class).getIntExtra("tab_index", 0));
    }
}
