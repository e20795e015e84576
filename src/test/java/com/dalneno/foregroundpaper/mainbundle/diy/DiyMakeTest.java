package com.dalneno.foregroundpaper.mainbundle.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.custom.imagepicker.ImagePicker;
import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.activity.MyDiyActivity;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyCropActivity;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakePreviewActivity;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyNineGirdActivity;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyPreviewActivityForCircle;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyTempHorizontalListView;
import com.dalneno.foregroundpaper.mainbundle.diy.template.DiyTemplateTagAdapter;
import com.dalneno.foregroundpaper.mainbundle.diy.template.DiyTemplateTagListActivity;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import felinkad.app.AppConfig;
import felinkad.record.RecordManager;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Making a work from a template, the WeChat circle (Moments) page maker among them. */
@RunWith(RobolectricTestRunner.class)
public class DiyMakeTest {
    @Rule
    public BackendRule server = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Picks a picture through the image picker and confirms its crop. */
    static void pick(Activity screen, String name) throws Exception {
        File file = MainScreen.copyOf("video_thumb_1.png", name);
        ImagePicker picker = MainScreen.next(ImagePicker.class);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        answer(screen, DiyCropActivity.class, R.id.tv_crop_done);
    }

    /** Signs in from the make button and waits for the material panel it then opens. */
    static PopupWindow signInAndMake(DiyMakeActivity screen) throws Exception {
        screen.findViewById(R.id.tv_make).performClick();
        BackendRule.signIn(MainScreen.nextStarted(), "壁纸达人");
        screen.findViewById(R.id.tv_make).performClick();
        Application app = RuntimeEnvironment.getApplication();
        BackendRule.await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        return shadowOf(app).getLatestPopupWindow();
    }

    static void answer(Activity screen, Class<? extends Activity> type, int buttonId) {
        Intent request = MainScreen.opened(type);
        Activity next = Robolectric.buildActivity(type, request).setup().get();
        next.findViewById(buttonId).performClick();
        shadowOf(screen).receiveResult(request, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
    }

    @Test
    public void signedInUserMakesAWorkThatJoinsTheirDiyWorks() throws Exception {
        DiyMakeActivity screen = DiyTab.make(30001);
        BackendRule.await(() -> "4人参与".equals(MainScreen.text(screen, R.id.tv_res_user_num)));
        assertEquals("免费试用", MainScreen.text(screen, R.id.diy_template_charge_view));

        PopupWindow panel = signInAndMake(screen);
        assertEquals("添加3个素材", MainScreen.text(panel.getContentView(), R.id.tv_edit_add));

        panel.getContentView().findViewById(R.id.tv_edit_make).performClick();
        assertEquals("请先添加素材", ShadowToast.getTextOfLatestToast());

        panel.getContentView().findViewById(R.id.tv_edit_add).performClick();
        pick(screen, "me.png");
        BackendRule.await(() -> ((ViewGroup) panel.getContentView().findViewById(R.id.ll_edit_materials)).getChildCount() == 1);

        panel.getContentView().findViewById(R.id.tv_edit_make).performClick();
        answer(screen, DiyMakePreviewActivity.class, R.id.tv_preview_make);
        BackendRule.await(() -> !RecordManager.getInstance().getRecordsByType(DownloadRecord.TYPE_DIY).isEmpty());
        List<DownloadRecord> works = RecordManager.getInstance().getRecordsByType(DownloadRecord.TYPE_DIY);
        assertEquals("30001", works.get(0).resKey);
        assertTrue(new File(works.get(0).videoPath).length() > 0);
        BackendRule.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent result = MainScreen.opened(DiyMakePreviewActivity.class);
        assertEquals(works.get(0).videoPath, result.getStringExtra("video"));

        MyDiyActivity mine = Robolectric.buildActivity(MyDiyActivity.class).setup().get();
        RecyclerView made = mine.findViewById(R.id.rv_local_records);
        BackendRule.await(() -> made.getAdapter() != null && made.getAdapter().getItemCount() == 1);
    }

    @Test
    public void vipTemplateSendsASignedInUserWithoutVipToTheVipScreen() throws Exception {
        DiyMakeActivity screen = DiyTab.make(30002);
        for (int tab = 0; tab < 2; tab++) {
            TextView link = screen.findViewById(tab == 0 ? R.id.tv_vip_charge_desc1 : R.id.tv_vip_charge_desc2);
            Spanned text = (Spanned) link.getText();
            text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
            Intent opened = MainScreen.opened(VipChargeActivity.class);
            assertEquals(tab, opened.getIntExtra(VipChargeActivity.EXTRA_TAB_INDEX, -1));
        }
        screen.findViewById(R.id.tv_make).performClick();
        BackendRule.signIn(shadowOf(screen).getNextStartedActivity(), "小鱼壁纸");

        screen.findViewById(R.id.tv_make).performClick();
        assertEquals("该模板为会员专享，请先开通会员", ShadowToast.getTextOfLatestToast());
        Intent vip = MainScreen.opened(VipChargeActivity.class);
    }

    @Test
    public void templateOpenedFromAListSwitchesSharesAndDownloadsAgain() throws Exception {
        DiyTemplateTagListActivity templates = DiyTab.templates();
        MainScreen.row((RecyclerView) templates.findViewById(R.id.type_tag_panel), 2).performClick();
        RecyclerView rows = templates.findViewById(R.id.recycler_view);
        DiyTemplateTagAdapter list = (DiyTemplateTagAdapter) rows.getAdapter();
        BackendRule.await(() -> list.getDataList().size() == 8);
        List<TemplateBean> dynamic = list.getDataList();
        MainScreen.row(rows, 1).findViewById(R.id.diy_thumb_view).performClick();
        DiyMakeActivity screen = MainScreen.next(DiyMakeActivity.class);
        DiyTempHorizontalListView strip = screen.findViewById(R.id.dthl_template_h_list);
        BackendRule.await(() -> {
            MainScreen.idle(200);
            return strip.getSelected() == 0;
        });
        ViewGroup cells = (ViewGroup) strip.getChildAt(0);
        assertEquals(8, cells.getChildCount());
        assertEquals(dynamic.get(1).id, ((TemplateBean) cells.getChildAt(0).getTag()).id);

        TextView charge = screen.findViewById(R.id.diy_template_charge_view);
        assertEquals("免费试用", charge.getText().toString());
        int vip = 0;
        for (int i = 0; i < cells.getChildCount(); i++) {
            vip = ((TemplateBean) cells.getChildAt(i).getTag()).id == 30010 ? i : vip;
        }
        cells.getChildAt(vip).performClick();
        assertEquals(vip, strip.getSelected());
        assertEquals("", charge.getText().toString());
        cells.getChildAt(0).performClick();

        screen.findViewById(R.id.more_btn).performClick();
        MainScreen.opened(DiyTemplateTagListActivity.class);

        shadowOf(screen).clickMenuItem(R.id.menu_template_share);
        Intent text = MainScreen.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("share/3/" + dynamic.get(1).id));

        PopupWindow panel = signInAndMake(screen);
        panel.dismiss();
        File folder = new File(AppConfig.getDiyDir() + "templates/" + dynamic.get(1).id);
        long unpacked = new File(folder, "template.json").lastModified();
        shadowOf(screen).clickMenuItem(R.id.menu_template_redownload);
        Thread.sleep(1100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_positive).performClick();
        BackendRule.await(panel::isShowing);
        assertTrue(new File(folder, "template.json").lastModified() > unpacked);
    }

    @Test
    public void unknownTemplateClosesTheScreenAndAFailedDownloadFreesTheButton() throws Exception {
        DiyMakeActivity missing = Robolectric.buildActivity(DiyMakeActivity.class, new Intent(app, DiyMakeActivity.class)
                .putExtra("extra_temp_id", "39999").putExtra("extra_type", -1)).setup().get();
        BackendRule.await(missing::isFinishing);
        assertEquals("模板加载失败", ShadowToast.getTextOfLatestToast());

        DiyMakeActivity screen = DiyTab.make(30001);
        screen.findViewById(R.id.tv_make).performClick();
        BackendRule.signIn(MainScreen.nextStarted(), "壁纸达人");
        server.backend.stop();
        TextView make = screen.findViewById(R.id.tv_make);
        make.performClick();
        BackendRule.await(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("下载模板时出现了点问题"));
        assertTrue(make.isEnabled());
        assertEquals("立即制作", make.getText().toString());
    }

    private DiyPreviewActivityForCircle openCirclePage() throws Exception {
        DiyMakeActivity make = DiyTab.make(30003);
        PopupWindow panel = signInAndMake(make);
        panel.getContentView().findViewById(R.id.tv_edit_add).performClick();
        pick(make, "grid.png");
        panel.getContentView().findViewById(R.id.tv_edit_make).performClick();
        Intent circle = MainScreen.opened(DiyPreviewActivityForCircle.class);
        return Robolectric.buildActivity(DiyPreviewActivityForCircle.class, circle).setup().get();
    }

    @Test
    public void userReplacesCoverEditsACellAndExportsTheSet() throws Exception {
        DiyPreviewActivityForCircle page = openCirclePage();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertTrue(!AppSettings.shouldShowCircleGuide());
        guide.findViewById(R.id.tv_guide_close).performClick();
        View export = page.findViewById(R.id.tv_make);
        BackendRule.await(() -> export.getVisibility() == View.VISIBLE);

        ImageView cover = page.findViewById(R.id.iv_cover);
        Object before = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        page.findViewById(R.id.tv_replace_cover).performClick();
        pick(page, "cover.png");
        BackendRule.await(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap() != before);
        assertNotSame(before, ((BitmapDrawable) cover.getDrawable()).getBitmap());

        ViewGroup grid = page.findViewById(R.id.ll_sudoku);
        BackendRule.await(() -> grid.getChildCount() == 3);
        ((ViewGroup) ((ViewGroup) grid.getChildAt(1)).getChildAt(1)).getChildAt(0).performClick();
        Intent request = shadowOf(page).getNextStartedActivity();
        DiyNineGirdActivity cell = Robolectric.buildActivity(DiyNineGirdActivity.class, request).setup().get();
        cell.findViewById(R.id.iv_top_image).performClick();
        pick(cell, "cell.png");
        cell.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_positive).performClick();
        BackendRule.await(cell::isFinishing);
        DiyNineGirdActivity.NineGirdInfo edited = shadowOf(cell).getResultIntent().getParcelableExtra(DiyNineGirdActivity.PARAM_RESULT);
        assertTrue(new File(edited.topImagePath).isFile());
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, shadowOf(cell).getResultIntent());

        export.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_positive).performClick();
        BackendRule.await(page::isFinishing);
        DownloadRecord work = RecordManager.getInstance().getRecordsByType(DownloadRecord.TYPE_DIY).get(0);
        assertEquals("30003", work.resKey);
        for (String name : new String[]{"cover.jpg", "header.jpg", "NineGrid_1.jpg", "NineGrid_5.jpg", "NineGrid_9.jpg"}) {
            assertTrue(name, new File(work.filePath, name).isFile());
        }
    }
}
