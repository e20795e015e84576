/*
 * Drives the template maker screens end to end against the local backend: choosing a template,
 * signing in from the make button, picking and cropping material, previewing, and recording the
 * finished work. The private helpers chain into one path: signInFromMake triggers the sign-in
 * prompt, signInAndMake then reopens the material panel, pick runs the image picker and crop
 * screen, and answer feeds a child screen's result back by hand. Every test starts from DiyTab, so
 * each one reaches the maker the way a user would. The circle-page tests also go through the
 * nine-grid cell editor before checking the exported files.
 */
package com.dalneno.foregroundpaper.mainbundle.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.google.gson.Gson;

import felinkad.app.AppConfig;
import felinkad.record.RecordManager;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Making a work from a template, the WeChat circle (Moments) page maker among them. */
@RunWith(RobolectricTestRunner.class)
public class DiyMakeTest {
    /**
     * Supplies the local backend the screens talk to; the last-but-one test stops it to force a
     * failed template download.
     */
    @Rule
    public BackendRule server = new BackendRule();

    private final Application app = MainScreen.app();

    /** Picks a picture through the image picker and confirms its crop. */
    private static void pick(Activity screen, String name) throws Exception {
        // The first argument names the image the picker offers and the second the name it is saved
        // under; the crop screen then confirms it and its result goes back to the calling screen.
        MainScreen.pickInPicker("video_thumb_1.png", name);
        answer(screen, DiyCropActivity.class, R.id.tv_crop_done);
    }

    private static void signInFromMake(DiyMakeActivity screen, String name) throws Exception {
        // A signed-out tap on make brings up the sign-in prompt, which signInWhenAsked then
        // completes as the given user.
        screen.findViewById(R.id.tv_make).performClick();
        BackendRule.signInWhenAsked(name);
    }

    /** Signs in from the make button and returns the material panel it then opens. */
    private View signInAndMake(DiyMakeActivity screen) throws Exception {
        signInFromMake(screen, "壁纸达人");
        // The first tap only led to sign-in, so make is tapped again to open the material panel.
        screen.findViewById(R.id.tv_make).performClick();
        // Waits until a popup exists and is showing, because the panel is shown asynchronously
        // after the second tap.
        BackendRule.await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private static void answer(Activity screen, Class<? extends Activity> type, int buttonId) {
        // Takes the intent the calling screen started for the given type, so the same request can
        // be matched when the result is delivered.
        Intent request = MainScreen.opened(type);
        Activity next = MainScreen.show(type, request);
        next.findViewById(buttonId).performClick();
        // Robolectric does not pass results between activities on its own, so the child's result
        // code and data go to the caller by hand; without this the caller never sees the pick or
        // confirmation.
        shadowOf(screen).receiveResult(request, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
    }

    @Test
    public void signedInUserMakesAWorkThatJoinsTheirDiyWorks() throws Exception {
        DiyMakeActivity screen = DiyTab.make(30001);
        View panel = signInAndMake(screen);
        panel.findViewById(R.id.tv_edit_make).performClick();
        // Making with no material yet must be refused with a toast and must not open the preview.
        MainScreen.awaitToast("请先添加素材");
        panel.findViewById(R.id.tv_edit_add).performClick();
        pick(screen, "me.png");
        // A single picked image must appear as exactly one child in the materials row before
        // making is tried again.
        BackendRule.await(() -> ((ViewGroup) panel.findViewById(R.id.ll_edit_materials)).getChildCount() == 1);

        panel.findViewById(R.id.tv_edit_make).performClick();
        answer(screen, DiyMakePreviewActivity.class, R.id.tv_preview_make);
        // The work is made in the background, so the test waits for the first DIY download record
        // rather than checking right away.
        BackendRule.await(() -> !RecordManager.getInstance().getRecordsByType(DownloadRecord.TYPE_DIY).isEmpty());
        // The record's resource key must be the template id, 30001, that the work was made from.
        assertEquals("30001", RecordManager.getInstance().getRecordsByType(DownloadRecord.TYPE_DIY).get(0).resKey);
        // Fetching row 0 of the local records list shows the new work is listed on the user's DIY
        // works screen.
        MainScreen.row(MainScreen.show(MyDiyActivity.class, null).findViewById(R.id.rv_local_records), 0);
    }

    @Test
    public void vipTemplateSendsASignedInUserWithoutVipToTheVipScreen() throws Exception {
        DiyMakeActivity screen = DiyTab.make(30002);
        // Tab 0 taps the first charge link and tab 1 the second, and each must open the VIP screen
        // on the matching tab index.
        for (int tab = 0; tab < 2; tab++) {
            MainScreen.tapLink(screen.findViewById(tab == 0 ? R.id.tv_vip_charge_desc1 : R.id.tv_vip_charge_desc2));
            assertEquals(tab, MainScreen.opened(VipChargeActivity.class).getIntExtra(VipChargeActivity.EXTRA_TAB_INDEX, -1));
        }
        signInFromMake(screen, "小鱼壁纸");
        screen.findViewById(R.id.tv_make).performClick();
        // A signed-in user without VIP is stopped at make with the members-only toast and then
        // sent to the VIP screen.
        MainScreen.awaitToast("该模板为会员专享，请先开通会员");
        MainScreen.opened(VipChargeActivity.class);
    }

    @Test
    public void templateOpenedFromAListSwitchesSharesAndDownloadsAgain() throws Exception {
        DiyTemplateTagListActivity templates = DiyTab.templates();
        // Choosing the third type tag is expected to narrow the list to eight templates, which the
        // next wait checks.
        MainScreen.row(templates.findViewById(R.id.type_tag_panel), 2).performClick();
        RecyclerView rows = templates.findViewById(R.id.recycler_view);
        BackendRule.await(() -> ((DiyTemplateTagAdapter) rows.getAdapter()).getDataList().size() == 8);
        MainScreen.row(rows, 1).findViewById(R.id.diy_thumb_view).performClick();
        DiyMakeActivity screen = MainScreen.next(DiyMakeActivity.class);
        DiyTempHorizontalListView strip = screen.findViewById(R.id.dthl_template_h_list);
        // Idles 200 ms on each check so the strip can lay out and select its first template before
        // the test reads it.
        BackendRule.await(() -> {
            MainScreen.idle(200);
            return strip.getSelected() == 0;
        });
        ViewGroup cells = (ViewGroup) strip.getChildAt(0);
        // The id of the first template in the strip is kept for checking the share link and the
        // unpacked folder.
        int id = ((TemplateBean) cells.getChildAt(0).getTag()).id;
        cells.getChildAt(1).performClick();
        // Tapping the second cell moves the selection to index 1; tapping the first cell again
        // switches back before sharing.
        assertEquals(1, strip.getSelected());
        cells.getChildAt(0).performClick();
        screen.findViewById(R.id.more_btn).performClick();
        MainScreen.opened(DiyTemplateTagListActivity.class);

        shadowOf(screen).clickMenuItem(R.id.menu_template_share);
        // The shared text must hold "share/3/" followed by the template id; the follow feed's
        // video share uses "share/2/" instead.
        assertTrue(MainScreen.sharedText().contains("share/3/" + id));

        // Signing in and opening the panel downloads and unpacks the template; the panel is closed
        // right after, as only the files on disk matter here.
        signInAndMake(screen);
        shadowOf(app).getLatestPopupWindow().dismiss();
        File unpacked = new File(AppConfig.getDiyDir() + "templates/" + id, "template.json");
        // Setting the modified time to 0 means any later time can only come from the redownload
        // writing the file again.
        unpacked.setLastModified(0);
        shadowOf(screen).clickMenuItem(R.id.menu_template_redownload);
        // Confirms the redownload prompt; the panel reopening marks that the download has
        // finished.
        MainScreen.tapInDialog(R.id.btn_tip_positive);
        BackendRule.await(() -> shadowOf(app).getLatestPopupWindow().isShowing());
        assertTrue(unpacked.lastModified() > 0);
    }

    @Test
    public void unknownTemplateClosesTheScreenAndAFailedDownloadFreesTheButton() throws Exception {
        // Id 39999 is not a known template, so loading fails, the screen finishes and a
        // load-failure toast is shown.
        DiyMakeActivity missing = MainScreen.show(DiyMakeActivity.class, new Intent()
                .putExtra("extra_temp_id", "39999").putExtra("extra_type", -1));
        BackendRule.await(missing::isFinishing);
        MainScreen.awaitToast("模板加载失败");

        DiyMakeActivity screen = DiyTab.make(30001);
        signInFromMake(screen, "壁纸达人");
        // With the backend stopped, the template download after make must fail with the
        // download-problem toast.
        server.backend.stop();
        View make = screen.findViewById(R.id.tv_make);
        make.performClick();
        BackendRule.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载模板时出现了点问题"));
        // The make button must be enabled again after the failure so the user can retry.
        assertTrue(make.isEnabled());
    }

    @Test
    public void circlePageWithoutATemplateClosesAndOneWithoutANineGridOpens() throws Exception {
        // Started without a template extra, the circle page finishes at once.
        assertTrue(MainScreen.show(DiyPreviewActivityForCircle.class, new Intent()).isFinishing());
        // A template holding only a type and a cover size, with no nine-grid data, so the
        // replace-nine-grid button must stay hidden.
        TemplateBean plain = new Gson().fromJson("{\"type\":80039,\"cover\":{\"width\":108,\"height\":108}}", TemplateBean.class);
        DiyPreviewActivityForCircle page = MainScreen.show(DiyPreviewActivityForCircle.class, new Intent().putExtra("template", plain));
        MainScreen.awaitVisible(page.findViewById(R.id.tv_make));
        assertEquals(View.GONE, page.findViewById(R.id.tv_replace_nine_gird).getVisibility());
    }

    @Test
    public void userReplacesCoverEditsACellAndExportsTheSet() throws Exception {
        DiyMakeActivity make = DiyTab.make(30003);
        View panel = signInAndMake(make);
        panel.findViewById(R.id.tv_edit_add).performClick();
        pick(make, "grid.png");
        panel.findViewById(R.id.tv_edit_make).performClick();
        // Only create runs here; start, resume and visible follow once the template has loaded.
        ActivityController<DiyPreviewActivityForCircle> opening = Robolectric.buildActivity(DiyPreviewActivityForCircle.class,
                MainScreen.opened(DiyPreviewActivityForCircle.class)).create();
        DiyPreviewActivityForCircle page = opening.get();
        View export = page.findViewById(R.id.tv_make);
        MainScreen.awaitVisible(export); // the template has loaded before the page's first layout
        opening.start().resume().visible();
        // Closes the guide dialog shown on first display so that taps reach the page.
        MainScreen.tapInDialog(R.id.tv_guide_close);
        ViewGroup grid = page.findViewById(R.id.ll_sudoku);
        // Takes the image of cell 1 in row 1 of the grid; if each row holds three cells, that is
        // the fifth cell, which the exported NineGrid_5.jpg check relies on.
        ImageView middle = (ImageView) ((ViewGroup) ((ViewGroup) grid.getChildAt(1)).getChildAt(1)).getChildAt(0);
        assertTrue(middle.getDrawable() instanceof BitmapDrawable);

        ImageView cover = page.findViewById(R.id.iv_cover);
        // Keeps the current cover bitmap so that a replaced cover shows up as a different bitmap
        // object.
        Object before = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        page.findViewById(R.id.tv_replace_cover).performClick();
        pick(page, "cover.png");
        BackendRule.await(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap() != before);

        middle.performClick();
        // The cell tap starts the nine-grid editor; the same intent is reused when its result is
        // delivered.
        Intent request = shadowOf(page).getNextStartedActivity();
        DiyNineGirdActivity cell = MainScreen.show(DiyNineGirdActivity.class, request);
        cell.findViewById(R.id.iv_top_image).performClick();
        pick(cell, "cell.png");
        // Going back with an edited cell asks for confirmation; confirming lets the editor finish
        // and leave its result.
        cell.onBackPressed();
        MainScreen.tapInDialog(R.id.btn_tip_positive);
        BackendRule.await(cell::isFinishing);
        // The editor's result is passed to the page by hand, as in answer, so the edited cell
        // reaches the export.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, shadowOf(cell).getResultIntent());

        export.performClick();
        // Exporting asks for confirmation, and the page finishes once the set has been written.
        MainScreen.tapInDialog(R.id.btn_tip_positive);
        BackendRule.await(page::isFinishing);
        DownloadRecord work = RecordManager.getInstance().getRecordsByType(DownloadRecord.TYPE_DIY).get(0);
        // The newest DIY record's folder must hold the exported image for the fifth cell.
        assertTrue(new File(work.filePath, "NineGrid_5.jpg").isFile());
    }
}
