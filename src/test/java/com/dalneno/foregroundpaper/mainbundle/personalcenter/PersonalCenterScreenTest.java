package com.dalneno.foregroundpaper.mainbundle.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu91.account.login.LoginActivity;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterScreenTest {
    @Rule
    public BackendRule server = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anotherUsersProfileFollowsAfterLoginAndPlaysAWork() throws Exception {
        PersonalCenterMainActivity screen = open(10002);
        BackendRule.await(() -> "小鱼壁纸".equals(text(screen, R.id.user_name)));
        BackendRule.await(() -> "86".equals(text(screen, R.id.tv_follower_count)));
        assertEquals("喜欢海和猫", text(screen, R.id.user_sign));
        assertEquals("12", text(screen, R.id.tv_follow_with_interest_count));

        screen.findViewById(R.id.personal_center_follower_list_subscribe_btn).performClick();
        Intent signIn = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        BackendRule.signIn(signIn, "壁纸达人");
        screen.findViewById(R.id.personal_center_follower_list_subscribe_btn).performClick();
        BackendRule.await(() -> "87".equals(text(screen, R.id.tv_follower_count)));
        assertEquals("已关注", text(screen, R.id.personal_center_follower_list_subscribe_btn));

        RecyclerView works = grid(screen, 0);
        BackendRule.await(() -> adapter(works).getDataList().size() == 2);
        works.measure(0, 0);
        works.layout(0, 0, 1080, 1920);
        works.getChildAt(0).findViewById(R.id.video_item_thumb).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppVideoDetailVerticalActivityForForeground.class.getName(), detail.getComponent().getClassName());
    }

    private PersonalCenterMainActivity open(long uid) {
        ActivityController<PersonalCenterMainActivity> controller = Robolectric.buildActivity(PersonalCenterMainActivity.class,
                new Intent(app, PersonalCenterMainActivity.class).putExtra("uid", uid)).setup();
        return controller.get();
    }

    private static RecyclerView grid(PersonalCenterMainActivity screen, int tab) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.persoal_center_vp_view);
        View page = pager.getChildAt(tab);
        return (RecyclerView) page.findViewById(R.id.recycler_view);
    }

    private static PersonalCenterVideoListGridViewAdapter adapter(RecyclerView grid) {
        return (PersonalCenterVideoListGridViewAdapter) grid.getAdapter();
    }

    private static String text(PersonalCenterMainActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
