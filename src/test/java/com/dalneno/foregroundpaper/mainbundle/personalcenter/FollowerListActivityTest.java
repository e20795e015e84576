package com.dalneno.foregroundpaper.mainbundle.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FollowerListActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void followingListUnfollowsFromItsButtonAndFollowersOpenProfiles() throws Exception {
        FollowerListActivity nobody = open(10002, 0);
        BackendRule.await(() -> nobody.findViewById(R.id.load_state_nothing).getVisibility() == View.VISIBLE);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.login(host);
        BackendRule.signIn(shadowOf(host).getNextStartedActivity(), "壁纸达人");
        LoginHelper.tryLogin(host);
        assertTrue(VideoDetailLoader.follow(host, "10002"));

        FollowerListActivity following = open(10001, 1);
        RecyclerView rows = (RecyclerView) following.findViewById(R.id.recycler_view);
        BackendRule.await(() -> rows.getChildCount() > 0);
        TextView button = (TextView) rows.getChildAt(0).findViewById(R.id.follower_follow_btn);
        assertEquals("小鱼壁纸", ((TextView) rows.getChildAt(0).findViewById(R.id.follower_name)).getText().toString());
        assertEquals("已关注", button.getText().toString());
        button.performClick();
        BackendRule.await(() -> "关注".equals(((TextView) rows.getChildAt(0).findViewById(R.id.follower_follow_btn)).getText().toString()));
        assertEquals(0, ((com.dalneno.videopaper.activity.bean.UserCard) VideoDetailLoader.getUserCard(host, 10002).data).followState);

        assertTrue(VideoDetailLoader.follow(host, "10002"));
        FollowerListActivity followers = open(10002, 0);
        RecyclerView fans = (RecyclerView) followers.findViewById(R.id.recycler_view);
        BackendRule.await(() -> fans.getChildCount() > 0);
        assertEquals(View.GONE, fans.getChildAt(0).findViewById(R.id.follower_follow_btn).getVisibility());
        fans.getChildAt(0).performClick();
        Intent profile = shadowOf(followers).getNextStartedActivity();
        assertEquals(10001L, profile.getLongExtra("uid", 0));
    }

    private static FollowerListActivity open(long uid, int openType) {
        return Robolectric.buildActivity(FollowerListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FollowerListActivity.class).putExtra("uid", uid).putExtra("open_type", openType)).setup().get();
    }
}
