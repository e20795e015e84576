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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyNineGirdActivity;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyPreviewActivityForCircle;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;

import felinkad.record.RecordManager;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The WeChat circle (Moments) page maker. */
@RunWith(RobolectricTestRunner.class)
public class CircleMakerTest {
    @Rule
    public BackendRule server = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private DiyPreviewActivityForCircle openCirclePage() throws Exception {
        DiyMakeActivity make = DiyTab.make(30003);
        PopupWindow panel = DiyMakeTest.signInAndMake(make);
        panel.getContentView().findViewById(R.id.tv_edit_add).performClick();
        DiyMakeTest.pick(make, "grid.png");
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
        DiyMakeTest.pick(page, "cover.png");
        BackendRule.await(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap() != before);
        assertNotSame(before, ((BitmapDrawable) cover.getDrawable()).getBitmap());

        ViewGroup grid = page.findViewById(R.id.ll_sudoku);
        BackendRule.await(() -> grid.getChildCount() == 3);
        ((ViewGroup) ((ViewGroup) grid.getChildAt(1)).getChildAt(1)).getChildAt(0).performClick();
        Intent request = shadowOf(page).getNextStartedActivity();
        DiyNineGirdActivity cell = Robolectric.buildActivity(DiyNineGirdActivity.class, request).setup().get();
        cell.findViewById(R.id.iv_top_image).performClick();
        DiyMakeTest.pick(cell, "cell.png");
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
