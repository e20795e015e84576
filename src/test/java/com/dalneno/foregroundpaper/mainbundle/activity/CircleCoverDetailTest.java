package com.dalneno.foregroundpaper.mainbundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.baidu91.account.login.LoginManager;
import com.baidu91.account.pay.PayManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover.WXCircleCoverMultiDetailActivity;
import com.tmall.ultraviewpager.UltraViewPager;

import felinkad.app.AppConfig;

import localbackend.BackendRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.corelib.bean.WallpaperDiscountBean;

/** The online circle cover pager. */
@RunWith(RobolectricTestRunner.class)
public class CircleCoverDetailTest {
    @Rule
    public BackendRule server = new BackendRule();

    private FPMainActivity main;

    @Before
    public void startApp() {
        main = MainScreen.start().get();
    }

    @After
    public void tearDown() {
        PayManager.setTestPaid(false);
    }

    static String title(WXCircleCoverMultiDetailActivity screen) {
        return String.valueOf(((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
    }

    static void awaitTipDialog() throws Exception {
        BackendRule.await(() -> !MainScreen.dialogText(R.id.btn_tip_positive).isEmpty());
    }

    static void tapPositive() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_positive).performClick();
    }

    static void awaitCoverSet(String fileName) throws Exception {
        BackendRule.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("封面已存入相册"));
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

        MainScreen.network(ConnectivityManager.TYPE_MOBILE);
        screen.findViewById(R.id.entrance_set_circle).performClick();
        assertEquals("需要存储权限才能设置壁纸", ShadowToast.getTextOfLatestToast());
        MainScreen.grantStorage();
        screen.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        tapPositive();
        awaitCoverSet("50001.png");

        pager.setCurrentItem(3);
        assertEquals("海边日落", title(screen));
        BackendRule.await(() -> pager.getAdapter().getCount() == 6);
    }

    @Test
    public void aPaidCoverIsSetOnlyOnceBoughtThenShared() throws Exception {
        MainScreen.network(ConnectivityManager.TYPE_WIFI);
        MainScreen.grantStorage();
        WXCircleCoverMultiDetailActivity screen = WallpaperScreensTest.openCover(main, 1);
        assertEquals("星河夜空", title(screen));
        screen.findViewById(R.id.entrance_set_circle).performClick();
        BackendRule.signIn(shadowOf(screen).getNextStartedActivity(), "封面买家");
        awaitTipDialog();
        assertEquals("立即购买 ￥3.0", MainScreen.dialogText(R.id.btn_tip_positive));
        tapPositive();
        BackendRule.await(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(AppConfig.getDownloadDir(), "50002.png").exists());

        PayManager.setTestPaid(true);
        screen.findViewById(R.id.entrance_set_circle).performClick();
        awaitTipDialog();
        server.backend.setPaidCover(LoginManager.getInstance().getUserId(screen), 50002);
        tapPositive();
        BackendRule.await(() -> !MainScreen.dialogText(R.id.share_set).isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.share_set).performClick();
        awaitCoverSet("50002.png");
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
        assertEquals("30001", MainScreen.opened(DiyMakeActivity.class).getStringExtra("extra_temp_id"));
    }

    @Test
    public void priceLabelPrefersTheDiscountAndShowsFreeWithoutAPrice() {
        WallpaperWXCircleCoverBean bean = new WallpaperWXCircleCoverBean();
        assertEquals("免费", bean.getPriceText());
        bean.originalPrice = 1990;
        bean.price = 1234;
        assertEquals("￥12.34", bean.getPriceText());
        bean.discount = new WallpaperDiscountBean();
        bean.discount.discountPrice = 1250;
        assertEquals(12.5, bean.getFinalPrice(), 0);
        bean.isFree = true;
        assertEquals(0, bean.getFinalPrice(), 0);
    }
}
