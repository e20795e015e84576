/*
 * Drives the charging-animation editor through the real app, with a fresh local backend for each
 * test. Each test reaches the editor from the main screen, its Mine row and the switch list. It
 * then taps list rows, drags the preview or presses buttons, and waits for the result. The editor,
 * its preview layout and both list adapters are shared fields that openEditor fills, so openEditor
 * must run first in every test. Downloads are seen through a broadcast receiver that appends
 * identifications to finished. Every wait goes through BackendRule.await, which runs the main
 * looper so that broadcasts and UI posts are delivered.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.charginganim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.screenlock.charge.ChargeAnimationLayout;
import com.baidu.screenlock.charge.ChargeAnimationView;
import com.baidu.screenlock.charge.ChargeConfigParser;
import com.dalneno.corelib.bean.ChargingAnimBean;
import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.activity.setting.FPSwitchActivity;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;
import com.dalneno.foregroundpaper.mainbundle.vip.VipCheckService;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAImageView;

import felinkad.app.AppConfig;
import felinkad.paperconfig.PaperConfigManager;
import felinkad.paperconfig.PaperConfigStore;

import localbackend.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The charging animation editor, as a user works it. */
@RunWith(RobolectricTestRunner.class)
public class ChargingAnimEditTest {
    /**
     * Gives each test a new local backend; its backend field is used to change server-side state
     * such as a user's VIP status.
     */
    @Rule
    public BackendRule server = new BackendRule();

    private final Application app = MainScreen.app();
    private ChargingAnimEditActivity editor;
    private ChargeAnimationLayout preview;
    private ChargingAnimEffectSelectAdapter effects;
    private ChargingAnimProgressBarSelectAdapter bars;
    /**
     * The receiver from setUp fills this on the main looper, and await conditions read it. Tests
     * compare its size with the number of effects and bars they have chosen so far.
     */
    private final List<String> finished = new ArrayList<>();

    @Before
    public void setUp() {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts whose state extra is 3 are recorded. An intent without the extra
                // reads as 0 and is ignored.
                if (intent.getIntExtra("state", 0) == 3) {
                    finished.add(intent.getStringExtra("identification"));
                }
            }
        }, new IntentFilter("com.dalneno.android.okeyboard_APK_DOWNLOAD_STATE"));
    }

    @Test
    public void opensOnAVideoWallpaper() throws Exception {
        // A copied video file becomes the wallpaper instead of the generated PNG, and the editor
        // is expected to show its video player view for it.
        openEditor(MainScreen.copyOf("video_1.mp4", "wallpaper.mp4").getAbsolutePath());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.at_player_view).getVisibility());
    }

    @Test
    public void picksAnEffectAndAProgressBarDownloadingThemOnDemand() throws Exception {
        openEditor(wallpaper());
        tapRow(R.id.effect_recycler_view, 2);
        // Row 2 selects effect 101. The wait needs both the selection and the broadcast identified
        // as "101_fx101".
        BackendRule.await(() -> effects.getCurrentEffect().id == 101 && finished.contains("101_fx101"));
        tapRow(R.id.progress_bar_recycler_view, 2);
        BackendRule.await(() -> bars.getSelectedItem() != null && bars.getSelectedItem().id == 202 && finished.size() == 2);
        // The downloaded bar leaves a rule file under the bar directory, in a folder named after
        // its id, 202.
        assertTrue(new File(AppConfig.getChargingAnimProgressBarDir() + "202/rule").isFile());
        tapRow(R.id.effect_recycler_view, 0);
        // Row 0 leaves no effect: the SVGAImageView is no longer a child of the preview, so
        // child() returns null.
        BackendRule.await(() -> child(preview, SVGAImageView.class) == null);
    }

    @Test
    public void anEffectWhoseRuleCannotBeReadDoesNotLockThePicker() throws Exception {
        openEditor(wallpaper());
        tapRow(R.id.effect_recycler_view, 2);
        BackendRule.await(() -> effects.getCurrentEffect().id == 101 && finished.size() == 1);
        // Overwrites the downloaded rule with a single "{" so it can no longer be read as a whole
        // rule.
        try (FileOutputStream out = new FileOutputStream(AppConfig.getChargingAnimEffectDir() + "101/rule")) {
            out.write('{');
        }
        // Each tap repeats inside await until the condition holds. The test therefore checks that
        // the picker can still reach each state (effect 0, back to 101, then no effect layer), not
        // that the first tap lands.
        tapEffectUntil(1, () -> effects.getCurrentEffect().id == 0);
        tapEffectUntil(2, () -> effects.getCurrentEffect().id == 101);
        tapEffectUntil(0, () -> child(preview, SVGAImageView.class) == null);
    }

    @Test
    public void browsesMoreEffectsPageByPageAndAddsOne() throws Exception {
        openEditor(wallpaper());
        editor.findViewById(R.id.effect_more).performClick();
        MainScreen.idle(600);
        // The "more" panel is added as a direct child of the root view, so child() finds it there
        // once its opening has been idled through.
        ChargingAnimEditMoreView panel = child(editor.findViewById(R.id.root), ChargingAnimEditMoreView.class);
        RecyclerView grid = panel.findViewById(R.id.recycler_view);
        ChargingAnimEditMoreEffectAdapter more = (ChargingAnimEditMoreEffectAdapter) grid.getAdapter();
        // 13 items together with isNoMoreData() means the adapter kept loading pages until the
        // backend had none left. Row index 12 is the last one and is expected to be effect 112.
        BackendRule.await(() -> more.getDataList().size() == 13 && more.isNoMoreData());
        MainScreen.row(grid, 12).performClick();
        MainScreen.idle(600);
        // Picking an effect from the panel closes it and makes that effect the editor's current
        // one.
        assertFalse(panel.isShowing());
        BackendRule.await(() -> effects.getCurrentEffect().id == 112);
    }

    @Test
    public void dragsTheProgressWidgetAndTheAnimationLayer() throws Exception {
        openEditor(wallpaper());
        // openEditor's wait has already made sure both layers are direct children of the preview.
        ChargeAnimationView widget = child(preview, ChargeAnimationView.class);
        SVGAImageView effectLayer = child(preview, SVGAImageView.class);
        // The two layers load in either order, so the widget is taken just inside its 50 px
        // touch padding, above the effect layer, rather than at its centre.
        drag(widget.getLeft() + widget.getWidth() / 2f, widget.getTop() + 55, 30, -40);
        // The effect layer is grabbed 4 px above its bottom edge, away from the point the widget
        // drag used.
        drag(effectLayer.getLeft() + effectLayer.getWidth() / 2f, effectLayer.getBottom() - 4, -20, 10);
        // Each translation equals its drag's full offset, so the views follow the finger one to
        // one: 30 px right for the widget and 20 px left for the effect layer.
        assertEquals(30f, widget.getTranslationX(), 0.01f);
        assertEquals(-20f, effectLayer.getTranslationX(), 0.01f);

        ChargeConfigParser.UserAction saved = ChargeConfigParser.parseUserAction(preview.getUserAction());
        // The saved action is in full-screen units, and scale is the preview width over the
        // display width. For example, a 540 px preview on a 1080 px screen gives 0.5, so the -40
        // px drag is stored as a progressOffsetY of -80.
        float scale = preview.getWidth() * 1f / app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(-40 / scale, saved.progressOffsetY, 0.1f);
    }

    @Test
    public void redownloadsTheSelectedEffectAndProgressBar() throws Exception {
        openEditor(wallpaper());
        tapRow(R.id.effect_recycler_view, 2);
        // Row 1 of the bar list is expected to be bar 201.
        tapRow(R.id.progress_bar_recycler_view, 1);
        BackendRule.await(() -> effects.getCurrentEffect().id == 101 && bars.getSelectedItem() != null
                && bars.getSelectedItem().id == 201 && finished.size() == 2);
        editor.findViewById(R.id.iv_redownload).performClick();
        // The redownload button fetches the selected effect and bar again, so two more broadcasts
        // take the count from 2 to 4.
        BackendRule.await(() -> finished.size() == 4);
    }

    @Test
    public void showsTheTwoStepGuideOnTheFirstOpenOnly() throws Exception {
        openEditor(wallpaper());
        View guide = editor.findViewById(R.id.user_guide_container);
        // On the first open the guide shows. Tapping it moves to the second step, and Back then
        // hides the whole guide.
        guide.performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.user_guide2_layout).getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, guide.getVisibility());

        // A second opening in the same test finds the guide already hidden, so the first showing
        // is remembered between openings.
        openEditor(wallpaper());
        assertEquals(View.GONE, editor.findViewById(R.id.user_guide_container).getVisibility());
    }

    @Test
    public void confirmAsksToSignInThenForVipThenSavesAndShares() throws Exception {
        openEditor(wallpaper());
        // The user is not signed in yet, so confirm leads to sign-in. After that, the positive
        // dialog button goes to the VIP purchase screen, and nothing is stored under
        // "chargingAnimConfig".
        editor.findViewById(R.id.tv_confirm).performClick();
        BackendRule.signInWhenAsked("充电达人");
        MainScreen.tapInDialog(R.id.btn_tip_positive);
        MainScreen.opened(VipChargeActivity.class);
        assertTrue(PreferenceStore.getInstance().getString("chargingAnimConfig", "").isEmpty());

        // Makes the signed-in user a VIP on the backend, then runs VipCheckService by hand so the
        // app's stored VIP flag is set before confirm is pressed again.
        server.backend.setVip(LoginHelper.getUserId(app), "2027-12-31", null);
        Robolectric.buildService(VipCheckService.class, new Intent(app, VipCheckService.class)).create().startCommand(0, 1);
        BackendRule.await(() -> UserPreferences.getInstance().isVip());
        editor.findViewById(R.id.tv_confirm).performClick();
        // As a VIP, confirm stores the chosen configuration as JSON under "chargingAnimConfig". It
        // also starts an intent whose wrapped EXTRA_INTENT shares that same configuration as text,
        // compared here through toUriString().
        ChargingAnimBean saved = new Gson().fromJson(PreferenceStore.getInstance().getString("chargingAnimConfig", ""),
                ChargingAnimBean.class);
        Intent sent = MainScreen.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(saved.toUriString(), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Saves an image foreground config that points at the given file. It then walks the main
     * screen, the Mine row and the last row of the switch list into the editor. The wait ensures
     * effect rows up to index 2 and bar rows up to index 1 exist, which the taps rely on, and that
     * the preview holds the progress widget and a visible effect layer. A second call within a
     * test replaces all the shared fields.
     */
    private void openEditor(String wallpaper) throws Exception {
        PaperConfigManager foreground = new PaperConfigManager(PaperConfigStore.KIND_FOREGROUND);
        PaperConfig config = foreground.createConfig(PaperConfig.TYPE_IMAGE);
        config.setSrcPath(wallpaper, true);
        foreground.save(app, config);
        MainScreen.tapMineRow(MainScreen.start().get(), R.id.function_switch_layout);
        ViewGroup rows = MainScreen.next(FPSwitchActivity.class).findViewById(R.id.ll_page_content);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        editor = MainScreen.next(ChargingAnimEditActivity.class);
        preview = editor.findViewById(R.id.ani_preview);
        effects = (ChargingAnimEffectSelectAdapter) ((RecyclerView) editor.findViewById(R.id.effect_recycler_view)).getAdapter();
        bars = (ChargingAnimProgressBarSelectAdapter) ((RecyclerView) editor.findViewById(R.id.progress_bar_recycler_view)).getAdapter();
        BackendRule.await(() -> effects.getItemCount() > 2 && bars.getItemCount() > 1
                && child(preview, ChargeAnimationView.class) != null
                && child(preview, SVGAImageView.class) != null
                && child(preview, SVGAImageView.class).getVisibility() == View.VISIBLE);
    }

    private void tapRow(int listId, int position) throws Exception {
        MainScreen.row(editor.findViewById(listId), position).performClick();
    }

    private void tapEffectUntil(int position, Callable<Boolean> done) throws Exception {
        // The tap runs inside the condition, so it repeats on every await round until done returns
        // true or the wait times out.
        BackendRule.await(() -> {
            tapRow(R.id.effect_recycler_view, position);
            return done.call();
        });
    }

    /**
     * Sends a down, moves to half and to full offset, and an up, 10 ms apart and sharing one down
     * time. The events go to the preview, not to a layer, so the preview's own dispatch picks the
     * layer under the point.
     */
    private void drag(float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private String wallpaper() throws Exception {
        // Writes a blank 36 by 64 PNG (a 9:16 shape) to the app's files folder, replacing any
        // earlier one, and returns its path.
        File file = new File(app.getFilesDir(), "wallpaper.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V child(ViewGroup parent, Class<V> type) {
        // Only direct children are searched, and the first of the type wins, subclasses included.
        // A null result is read by the waits as "not there yet" or "removed".
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return (V) parent.getChildAt(i);
            }
        }
        return null;
    }
}
