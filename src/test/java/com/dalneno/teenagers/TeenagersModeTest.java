package com.dalneno.teenagers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.video.MainVideoFragment;
import com.dalneno.foregroundpaper.mainbundle.video.VideoTabScreens;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeenagersModeTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void guideSignsInThenTheModeKeepsOneRestrictedFeedUntilTurnedOff() throws Exception {
        MainVideoFragment home = VideoTabScreens.open();
        Activity host = home.getActivity();
        TabLayout tabs = home.getView().findViewById(R.id.tab_home);
        PreferenceStore.getInstance(host).getPreferences().edit().remove("teenagers_mode_open").commit();
        TeenagersManager.getInstance().showGuide(host);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_positive).performClick();
        BackendRule.signIn(shadowOf(host).getNextStartedActivity(), "小鱼壁纸");
        BackendRule.await(() -> PreferenceStore.getInstance(host).getPreferences().contains("teenagers_mode_open"));
        // Video tabs of earlier tests ask too (the bus outlives them): let their answers land as well.
        Thread.sleep(500);
        Intent opened = MainScreen.opened(TeenagersMainActivity.class);

        TeenagersMainActivity screen = Robolectric.buildActivity(TeenagersMainActivity.class, opened).setup().get();
        TextView button = screen.findViewById(R.id.teenagers_switch);
        assertEquals("开启青少年模式", button.getText().toString());
        button.performClick();
        BackendRule.await(() -> "关闭青少年模式".equals(button.getText().toString()));
        RecyclerView restricted = screen.findViewById(R.id.feed_recycler_view);
        BackendRule.await(() -> restricted.getAdapter().getItemCount() == 3);
        assertEquals(1, tabs.getTabCount());
        assertEquals("青少年模式", tabs.getTabAt(0).getText().toString());
        RecyclerView tabFeed = VideoTabScreens.feed(home, 0);
        BackendRule.await(() -> tabFeed.getAdapter().getItemCount() == 3);
        home.getView().findViewById(R.id.tv_search).performClick();
        assertEquals("青少年模式下不支持搜索", ShadowToast.getTextOfLatestToast());

        button.performClick();
        BackendRule.await(() -> "开启青少年模式".equals(button.getText().toString()));
        assertEquals(5, tabs.getTabCount());
        assertEquals(null, screen.getSupportFragmentManager().findFragmentById(R.id.teenagers_feed_container));
    }
}
