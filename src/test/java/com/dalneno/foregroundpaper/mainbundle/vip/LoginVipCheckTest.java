package com.dalneno.foregroundpaper.mainbundle.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.message.MessageCounts;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.session.UserSession;

import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import video.plugin.felink.com.lib_core_extend.data.VipInfoHolder;

@RunWith(RobolectricTestRunner.class)
public class LoginVipCheckTest {
    @Rule
    public BackendRule server = new BackendRule();

    private final String[] sessionAtEvent = new String[1];

    @Test
    public void loginThenVipCheckSaysNotVipUntilTheServerSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EventCenter.getInstance().register("event_login_state_change", new EventListener() {
            @Override
            public void onEvent(String event, Bundle data) {
                sessionAtEvent[0] = UserSession.getSessionId();
            }
        });
        LoginHelper.loginWithCallback(host, new LoginHelper.LoginCallback(host));
        BackendRule.signIn(shadowOf(host).getNextStartedActivity(), "壁纸达人");

        assertTrue(LoginHelper.isLoggedIn());
        assertEquals(10001L, LoginHelper.getUserId(app));
        assertFalse(sessionAtEvent[0].isEmpty());
        Intent check = MainScreen.opens(VipCheckService.class, shadowOf(app).getNextStartedService());

        runCheck(check);
        assertTrue(VipInfoHolder.getInstance().getVipInfo().notGeneral);
        assertFalse(UserPreferences.getInstance().isVip());

        server.backend.setVip(10001L, "2027-12-31", null);
        runCheck(check);
        assertTrue(UserPreferences.getInstance().isVip());
        assertFalse(UserPreferences.getInstance().isSuperVip());
        assertTrue(UserPreferences.getInstance().isVipActive());
    }

    @Test
    public void renamedNicknameIsKeptByTheServer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(LoginHelper.modifyNickName(host, null, "新名字"));
        LoginHelper.login(host);
        BackendRule.signIn(shadowOf(host).getNextStartedActivity(), "小鱼壁纸");
        assertTrue(LoginHelper.modifyNickName(host, null, "新名字"));
        LoginHelper.logout(host);
        assertFalse(LoginHelper.isLoggedIn(host));

        LoginHelper.login(host);
        BackendRule.signIn(shadowOf(host).getNextStartedActivity(), "新名字");
        assertEquals(10002L, LoginHelper.getUserId(host));
    }

    @Test
    public void unreachableServerFallsBackToNoMembershipAndNoCounts() {
        ApiPaths.setBaseUrl("http://localhost:1/");
        VipInfo info = new VipInfoFetcher().fetchVipInfo(RuntimeEnvironment.getApplication());
        assertTrue(info.notGeneral && info.notSuper);
        assertEquals(0, MessageCounts.getInstance().getFansCount());
    }

    private void runCheck(Intent intent) throws Exception {
        final VipInfo before = VipInfoHolder.getInstance().getVipInfo();
        Robolectric.buildService(VipCheckService.class, intent).create().get().onHandleIntent(intent);
        BackendRule.await(() -> VipInfoHolder.getInstance().getVipInfo() != before);
    }
}
