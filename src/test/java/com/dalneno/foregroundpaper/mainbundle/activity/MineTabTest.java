/*
 * Robolectric tests drive the mine tab of FPMainActivity by clicking its views, then check the
 * header text, the screen each row starts, the fragment count after recreation and the
 * unread-message markers. Each test gets a fresh activity from openMineTab, which clicks the mine
 * tab before the test body runs. A BackendRule instance supplies sign-ins and account data. The
 * helpers signInThrough, opens and awaitText wrap the click-then-check steps the tests repeat.
 */
package com.dalneno.foregroundpaper.mainbundle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.activity.config.FPSavedComposeConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.setting.FPSettingActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.setting.FPSwitchActivity;
import com.dalneno.foregroundpaper.mainbundle.message.MessageCenterActivity;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;
import com.dalneno.foregroundpaper.mainbundle.vip.VipInfo;
import com.dalneno.foregroundpaper.mainbundle.vip.VipOrderListActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.LocalPicActivity;

import localbackend.BackendRule;
import video.plugin.felink.com.lib_core_extend.data.VipInfoHolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The mine tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Rule
    public BackendRule server = new BackendRule();

    private ActivityController<FPMainActivity> controller;
    private FPMainActivity main;

    /**
     * Runs before every test, so each test begins with the mine tab selected. Tests that need
     * another tab click that tab themselves.
     */
    @Before
    public void openMineTab() {
        controller = MainScreen.start();
        main = controller.get();
        main.findViewById(R.id.fp_tv_v8_mine).performClick();
    }

    /**
     * Clicks the given view, then hands the name to BackendRule.signInWhenAsked. The click must
     * come first, because it is what leads to the sign-in.
     */
    private void signInThrough(int id, String name) throws Exception {
        main.findViewById(id).performClick();
        BackendRule.signInWhenAsked(name);
    }

    /**
     * Clicks the row, then passes the expected screen class to MainScreen.opened.
     */
    private void opens(int row, Class<?> screen) {
        main.findViewById(row).performClick();
        MainScreen.opened(screen);
    }

    /**
     * Reads the view's text through MainScreen.text inside the condition given to
     * BackendRule.await. The text changes only after backend replies arrive, not right after a
     * click.
     */
    private void awaitText(int id, String text) throws Exception {
        BackendRule.await(() -> text.equals(MainScreen.text(main, id)));
    }

    @Test
    public void headerShowsLoggedOutThenTheUserThenTheVipTerm() throws Exception {
        assertEquals("未登录", MainScreen.text(main, R.id.user_name));
        VipInfo before = VipInfoHolder.getInstance().getVipInfo();
        signInThrough(R.id.tv_mine_edit, "小鱼壁纸");
        awaitText(R.id.tv_mine_follower_count, "粉丝 2");
        assertEquals("关注 0", MainScreen.text(main, R.id.tv_mine_follow_count));
        assertEquals(View.GONE, main.findViewById(R.id.vip_info_layout).getVisibility());
        BackendRule.await(() -> VipInfoHolder.getInstance().getVipInfo() != before);

        // The logout finishes and the header resets before setVip runs, so the second sign-in
        // loads fresh data that carries the VIP term.
        LoginHelper.logout(main);
        awaitText(R.id.user_name, "未登录");
        // The VIP term is set for id 10001 before the second sign-in. The header must then show
        // the 2030-01-01 expiry.
        server.backend.setVip(10001, "2030-01-01", "");
        signInThrough(R.id.tv_mine_edit, "壁纸达人");
        awaitText(R.id.tv_vip_expired_time, "VIP到期时间：2030-01-01");
    }

    @Test
    public void headerShowsTheNicknameEditedThroughIt() throws Exception {
        signInThrough(R.id.tv_mine_edit, "小鱼壁纸");
        awaitText(R.id.user_name, "小鱼壁纸");
        main.findViewById(R.id.tv_mine_edit).performClick();
        // MainScreen.next gives the personal-information activity started by the edit click.
        // Clicking its name row opens the dialog that is fetched next.
        MainScreen.next(FPPersonalInformationActivity.class).findViewById(R.id.tv_user_name).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text_content)).setText("海边的小鱼");
        // Confirming the dialog must update the header on the main activity to the new nickname.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitText(R.id.user_name, "海边的小鱼");
    }

    @Test
    public void otherRowsOpenTheirScreens() throws Exception {
        opens(R.id.my_download_layout, MyDownloadActivity.class);
        opens(R.id.my_diy_layout, MyDiyActivity.class);
        opens(R.id.local_album_layout, LocalPicActivity.class);
        opens(R.id.transparent_compose_layout, FPSavedComposeConfigActivity.class);
        opens(R.id.function_switch_layout, FPSwitchActivity.class);
        opens(R.id.my_gift_layout, FPGiftActivity.class);
        opens(R.id.tutorial_layout, FPUsageGuideActivity.class);
        // Settings is handled apart from the other rows because it reaches into the opened screen.
        // It clicks the switch in the first child row, and the video-wallpaper volume setting must
        // turn on.
        main.findViewById(R.id.settings_layout).performClick();
        ViewGroup rows = MainScreen.next(FPSettingActivity.class).findViewById(R.id.ll_page_content);
        rows.getChildAt(0).findViewById(R.id.sw_row).performClick();
        assertTrue(AppSettings.isVideoPaperVolume());

        // My-uploads leads to a sign-in. The "startab" extra is 0 for uploads and 1 for upvotes,
        // so both rows open PersonalCenterMainActivity on different tabs.
        signInThrough(R.id.my_upload_layout, "壁纸达人");
        assertEquals(0, MainScreen.opened(PersonalCenterMainActivity.class).getIntExtra("startab", -1));
        main.findViewById(R.id.my_upvote_layout).performClick();
        assertEquals(1, MainScreen.nextStarted().getIntExtra("startab", -1));
        opens(R.id.message_layout, MessageCenterActivity.class);
        opens(R.id.order_layout, VipOrderListActivity.class);
    }

    @Test
    public void myDownloadsAndMyDiyKeepOneListWhenRecreated() {
        // Both screens are built and set up directly, not through the tab, and each is recreated
        // through MainScreen.track. Exactly one fragment must remain, so recreating a screen must
        // not add a second copy.
        for (ActivityController<? extends FragmentActivity> screen : Arrays.asList(
                Robolectric.buildActivity(MyDownloadActivity.class).setup(), Robolectric.buildActivity(MyDiyActivity.class).setup())) {
            assertEquals(1, MainScreen.track(screen).recreate().get().getSupportFragmentManager().getFragments().size());
        }
    }

    @Test
    public void unreadMessagesShowOnTheMineRowAndTheTopBarUntilOpened() throws Exception {
        // The message icon sits on the recommend tab's top bar. Tapping it before any sign-in
        // still opens the message center.
        main.findViewById(R.id.fp_tv_v8_recommend).performClick();
        main.findViewById(R.id.iv_message).performClick();
        MainScreen.opened(MessageCenterActivity.class);
        signInThrough(R.id.tv_mine_edit, "壁纸达人");
        // Cycling pause, stop, start and resume gives the main activity a fresh start after the
        // sign-in, after which the top-bar count must become visible.
        controller.pause().stop().start().resume();
        View count = main.findViewById(R.id.tv_message_count);
        MainScreen.awaitVisible(count);
        main.findViewById(R.id.fp_tv_v8_mine).performClick();
        MainScreen.awaitVisible(main.findViewById(R.id.tv_message_badge));

        main.findViewById(R.id.fp_tv_v8_recommend).performClick();
        main.findViewById(R.id.iv_message).performClick();
        // After the second tap on the icon, the count becomes INVISIBLE rather than GONE, and the
        // message center opens again.
        assertEquals(View.INVISIBLE, count.getVisibility());
        MainScreen.opened(MessageCenterActivity.class);
    }
}
