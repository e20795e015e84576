package com.dalneno.foregroundpaper.mainbundle.videodetail.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalneno.corelib.net.model.PageRequest;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.bean.UserBean;
import com.dalneno.videopaper.activity.bean.UserCard;

import felinkad.data.DataResult;
import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLoaderTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void searchPagesThroughTheMatches() {
        PageRequest request = new PageRequest();
        request.pageSize = 2;
        DataResult<UserBean> first = VideoDetailLoader.searchUsers("MOON", request);
        assertTrue(first.getStatus().isSuccess());
        assertEquals(2, first.items.size());
        assertTrue(first.getPageInfo().hasMore);
        assertEquals(3, request.totalCount);

        request.pageIndex = 2;
        DataResult<UserBean> second = VideoDetailLoader.searchUsers("MOON", request);
        assertEquals(1, second.items.size());
        assertFalse(second.getPageInfo().hasMore);
        assertFalse(first.items.get(0).userId == second.items.get(0).userId);
    }

    @Test
    public void followChangesTheCardThatALaterLoadReads() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(VideoDetailLoader.follow(host, "10002"));
        LoginHelper.login(host);
        BackendRule.signIn(shadowOf(host).getNextStartedActivity(), "壁纸达人");
        LoginHelper.tryLogin(host);

        UserCard before = (UserCard) VideoDetailLoader.getUserCard(host, 10002).data;
        assertEquals(0, before.followState);
        assertTrue(VideoDetailLoader.follow(host, "10002"));
        UserCard after = (UserCard) VideoDetailLoader.getUserCard(host, 10002).data;
        assertEquals(1, after.followState);
        assertEquals(before.followerCount + 1, after.followerCount);

        assertTrue(VideoDetailLoader.unfollow(host, "10002"));
        assertEquals(0, ((UserCard) VideoDetailLoader.getUserCard(host, 10002).data).followState);
    }
}
