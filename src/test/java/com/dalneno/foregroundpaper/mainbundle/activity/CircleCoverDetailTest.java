package com.dalneno.foregroundpaper.mainbundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu91.account.login.LoginManager;
import com.baidu91.account.pay.PayManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.CommonWebViewActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover.WXCircleCoverMultiDetailActivity;
import com.tmall.ultraviewpager.UltraViewPager;

import localbackend.BackendRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import felinkad.app.AppConfig;

/** The online circle cover pager. */
@RunWith(RobolectricTestRunner.class)
public class CircleCoverDetailTest {
    @Rule
    public BackendRule server = new BackendRule();

    private FPMainActivity main;

    @Before
    public void startApp() {
        MainScreen.reset(server.backend);
        main = MainScreen.start().get();
    }

    @After
    public void tearDown() {
        PayManager.setTestPaid(false);
        MainScreen.closeAll();
    }

    static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static String title(WXCircleCoverMultiDetailActivity screen) {
        return String.valueOf(((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
    }

    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    static Dialog awaitTipDialog() throws Exception {
        await(() -> !dialogText(R.id.btn_tip_positive).isEmpty());
        return ShadowDialog.getLatestDialog();
    }

    static void tapPositive() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_positive).performClick();
    }

    static void awaitCoverSet(String fileName) throws Exception {
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("封面已存入相册"));
        assertTrue(new File(AppConfig.ALBUM_PATH, fileName).isFile());
    }

    @Test
    public void pagesByItsSourcePreviewsAndSetsAFreeCover() throws Exception {
        WXCircleCoverMultiDetailActivity screen = WallpaperScreensTest.openCover(main, 0);
        assertEquals("樱花小径", title(screen));
        UltraViewPager pager = screen.findViewById(R.id.ultra_viewpager);

        screen.findViewById(R.id.entrance_preview).performClick();
        View preview = screen.findViewById(R.id.detail_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        preview.findViewById(R.id.btn_preview_close).performClick();
        assertEquals(View.GONE, preview.getVisibility());

        network(ConnectivityManager.TYPE_MOBILE);
        screen.findViewById(R.id.entrance_set_circle).performClick();
        assertEquals("需要存储权限才能设置壁纸", ShadowToast.getTextOfLatestToast());
        grantStorage();
        screen.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        tapPositive();
        awaitCoverSet("50001.png");

        pager.setCurrentItem(3);
        assertEquals("海边日落", title(screen));
        await(() -> pager.getAdapter().getCount() == 6);
    }

    @Test
    public void aPaidCoverIsSetOnlyOnceBoughtThenShared() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        grantStorage();
        WXCircleCoverMultiDetailActivity screen = WallpaperScreensTest.openCover(main, 1);
        assertEquals("星河夜空", title(screen));
        screen.findViewById(R.id.entrance_set_circle).performClick();
        BackendRule.signIn(shadowOf(screen).getNextStartedActivity(), "封面买家");
        Dialog pay = awaitTipDialog();
        assertEquals("立即购买 ￥3.0", ((TextView) pay.findViewById(R.id.btn_tip_positive)).getText().toString());
        tapPositive();
        await(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!new File(AppConfig.getDownloadDir(), "50002.png").exists());

        PayManager.setTestPaid(true);
        screen.findViewById(R.id.entrance_set_circle).performClick();
        awaitTipDialog();
        server.backend.setPaidCover(LoginManager.getInstance().getUserId(screen), 50002);
        tapPositive();
        await(() -> !dialogText(R.id.share_set).isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.share_set).performClick();
        awaitCoverSet("50002.png");
    }

    @Test
    public void giftItAndAskAFriendForIt() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        grantStorage();
        Application app = RuntimeEnvironment.getApplication();
        WXCircleCoverMultiDetailActivity screen = WallpaperScreensTest.openCover(main, 0);
        View giftIcon = screen.findViewById(R.id.iv_present_menu);

        giftIcon.performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_ask_for).performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertTrue(ask.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("id=50001"));

        giftIcon.performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_give).performClick();
        await(() -> dialogText(R.id.tv_tip_title).equals("礼物已准备好"));
    }

    @Test
    public void opensTheCommodityAndTheDiyMaker() throws Exception {
        WXCircleCoverMultiDetailActivity screen = WallpaperScreensTest.openCover(main, 0);
        UltraViewPager pager = screen.findViewById(R.id.ultra_viewpager);
        View page = pager.getViewPager().getChildAt(0);
        page.findViewById(R.id.tv_recommend).performClick();
        Intent web = MainScreen.opened(CommonWebViewActivity.class);
        assertTrue(web.getStringExtra(CommonWebViewActivity.EXTRA_URL).endsWith("files/commodity_sakura.html"));

        page.findViewById(R.id.wallpaper_detail_diy_rl).performClick();
        Intent diy = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity", diy.getComponent().getClassName());
        assertEquals("30001", diy.getStringExtra("extra_temp_id"));
    }
}
