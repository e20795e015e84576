/*
 * Exercises teenager mode from two entry points. The first enters through the video tab's guide
 * and sign-in, then uses the mode screen's single button to turn the mode on and off while
 * checking the home feed, tabs and search. The second enters from the settings list for a user
 * already in the mode. Both tests drive TeenagersManager and the "teenagers_mode_open" preference
 * it keeps.
 */
package com.dalneno.teenagers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.FPMainActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.activity.setting.FPSettingActivity;
import com.dalneno.foregroundpaper.mainbundle.video.MainVideoFragment;
import com.dalneno.foregroundpaper.mainbundle.video.VideoTabScreens;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Teenager mode, entered from its guide on the video tab and left from the settings. */
@RunWith(RobolectricTestRunner.class)
public class TeenagersModeTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void guideSignsInThenTheModeKeepsOneRestrictedFeedUntilTurnedOff() throws Exception {
        MainVideoFragment home = VideoTabScreens.open();
        Activity host = home.getActivity();
        TabLayout tabs = home.getView().findViewById(R.id.tab_home);
        // Removing the key makes the mode look as if it was never set before the guide is shown.
        PreferenceStore.getInstance(host).getPreferences().edit().remove("teenagers_mode_open").commit();
        TeenagersManager.getInstance().showGuide(host);
        MainScreen.tapInDialog(R.id.btn_tip_positive);
        BackendRule.signInWhenAsked("小鱼壁纸");
        // peek leaves the started intent in place, so MainScreen.next can still take the mode
        // screen afterwards.
        BackendRule.await(() -> PreferenceStore.getInstance(host).getPreferences().contains("teenagers_mode_open")
                && shadowOf(host).peekNextStartedActivity() != null);

        TeenagersMainActivity screen = MainScreen.next(TeenagersMainActivity.class);
        TextView button = screen.findViewById(R.id.teenagers_switch);
        button.performClick();
        // Once the mode is on, the button shows its turn-off label, the feed holds 3 items, only
        // one tab remains and search is refused with a toast.
        BackendRule.await(() -> "关闭青少年模式".equals(button.getText().toString()));
        BackendRule.await(() -> VideoTabScreens.feed(home, 0).getAdapter().getItemCount() == 3);
        assertEquals(1, tabs.getTabCount());
        home.getView().findViewById(R.id.tv_search).performClick();
        MainScreen.awaitToast("青少年模式下不支持搜索");

        button.performClick();
        BackendRule.await(() -> "开启青少年模式".equals(button.getText().toString()));
        // Turning the mode off brings back all 5 tabs.
        assertEquals(5, tabs.getTabCount());
    }

    @Test
    public void settingsRowOpensTheModeScreenThatTurnsItOff() throws Exception {
        BackendRule.signIn("小鱼壁纸");
        // Signs in first and switches the mode on directly, skipping the guide.
        TeenagersManager.getInstance().switchMode(MainScreen.app(), true);
        MainScreen.tapMineRow(MainScreen.start().get(), R.id.settings_layout);
        ViewGroup rows = MainScreen.next(FPSettingActivity.class).findViewById(R.id.ll_page_content);
        // The row at index 4 of the settings list is expected to be the teenager-mode row.
        assertEquals("青少年模式", MainScreen.text(rows.getChildAt(4), R.id.tv_row_title));
        rows.getChildAt(4).performClick();
        TextView button = MainScreen.next(TeenagersMainActivity.class).findViewById(R.id.teenagers_switch);
        button.performClick();
        BackendRule.await(() -> "开启青少年模式".equals(button.getText().toString()));
        assertEquals(false, TeenagersManager.getInstance().isModeOpen(MainScreen.app()));
    }
}
