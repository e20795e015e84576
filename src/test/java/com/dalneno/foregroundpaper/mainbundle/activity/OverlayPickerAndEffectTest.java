package com.dalneno.foregroundpaper.mainbundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPForegroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.helper.DisplayUtils;

import localbackend.BackendRule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import felinkad.foreground.ForegroundConfig;

/** The app picker behind the scenes' "more", and the WeChat effect picture. */
@RunWith(RobolectricTestRunner.class)
public class OverlayPickerAndEffectTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance().getPreferences().edit().clear().commit();
    }

    private void installApp(String packageName, String label) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static String names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.append(((TextView) row.findViewById(R.id.tv_select_app_name)).getText())
                    .append(row.findViewById(R.id.iv_select_app_check).isSelected() ? "+ " : "- ");
        }
        return names.toString().trim();
    }

    private static HashSet<String> scenes() {
        return new HashSet<>(ForegroundConfig.getScenes(6));
    }

    @Test
    public void moreOpensThePickerToFindAndChooseAppsAllOrNone() throws Exception {
        installApp("com.tencent.mm", "WeChat");
        installApp("com.example.notes", "Notes");
        installApp("com.example.weather", "Weather");
        ActivityController<FPForegroundConfigActivity> config = Robolectric.buildActivity(FPForegroundConfigActivity.class).setup();
        config.get().findViewById(R.id.tv_scene_more).performClick();
        Intent intent = shadowOf(config.get()).getNextStartedActivity();
        assertEquals(FPSelectAppActivity.TYPE_FOREGROUND, intent.getIntExtra("fromType", 0));
        config.pause();
        FPSelectAppActivity picker = Robolectric.buildActivity(FPSelectAppActivity.class, intent).setup().get();
        final RecyclerView list = picker.findViewById(R.id.rv_select_app);
        BackendRule.await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Notes- Weather- WeChat+ 前景壁纸-", names(list));

        list.getChildAt(0).performClick();
        assertEquals(new HashSet<>(Arrays.asList("com.tencent.mobileqq", "com.tencent.mm", "com.example.notes")), scenes());

        picker.findViewById(R.id.fp_tv_search).performClick();
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(search).getView()).setText("we");
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Weather- WeChat+", names(list));

        TextView selectAll = picker.findViewById(R.id.fp_tv_select_all);
        Drawable none = selectAll.getCompoundDrawables()[0];
        selectAll.performClick();
        assertEquals("Weather+ WeChat+", names(list));
        assertEquals(new HashSet<>(Arrays.asList("com.tencent.mobileqq", "com.tencent.mm", "com.example.notes", "com.example.weather")), scenes());
        assertTrue(selectAll.getCompoundDrawables()[0] != none);

        picker.findViewById(R.id.fp_tv_toggle_select).performClick();
        assertEquals("Weather- WeChat-", names(list));
        assertEquals(new HashSet<>(Arrays.asList("com.tencent.mobileqq", "com.example.notes")), scenes());

        picker.finish();
        config.resume();
        assertTrue(!config.get().findViewById(R.id.iv_scene_wx_check).isSelected());
        assertTrue(config.get().findViewById(R.id.iv_scene_qq_check).isSelected());
    }

    @Test
    public void withoutUsageAccessMoreOpensTheUsageAccessSettingsInstead() {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        FPForegroundConfigActivity config = Robolectric.buildActivity(FPForegroundConfigActivity.class).setup().get();
        config.findViewById(R.id.tv_scene_more).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(config).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.fp_usage_permission_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatEffectPictureTakesTheScreenWidth() {
        FPWeiXinVisualEffectActivity effect = Robolectric.buildActivity(FPWeiXinVisualEffectActivity.class).setup().get();
        ImageView picture = effect.findViewById(R.id.iv_icon);
        assertEquals((int) DisplayUtils.getScreenWidth(), picture.getLayoutParams().width);
        assertEquals((int) (DisplayUtils.getScreenHeight() / 1920f * 1738), picture.getMaxHeight());
        assertTrue(picture.getDrawable() != null);
        assertEquals(app.getString(R.string.fp_weixin_visual_effect_title), effect.getToolBar().getTitle().toString());
    }
}
