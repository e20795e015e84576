package com.dalneno.foregroundpaper.mainbundle.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.foregroundpaper.mainbundle.R;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioRankListActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void hotAndMostCollectedRanksReturnTheChosenAudio() throws Exception {
        AudioRankListActivity screen = Robolectric.buildActivity(AudioRankListActivity.class,
                new Intent().putExtra(AudioRankListActivity.EXTRA_TAB_INDEX, AudioRankListActivity.EXTRA_TAB_COLLECT))
                .setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.music_view_pager);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView collected = list(pager, 1);
        BackendRule.await(() -> adapter(collected).getDataList().size() == 8);
        assertEquals("海浪声声", adapter(collected).getItem(0).name);

        pager.setCurrentItem(0);
        RecyclerView hot = list(pager, 0);
        BackendRule.await(() -> adapter(hot).getDataList().size() == 8);
        assertEquals("星河漫步", adapter(hot).getItem(0).name);
        assertEquals(344, adapter(hot).getItem(0).useCount);

        hot.measure(0, 0);
        hot.layout(0, 0, 1080, 1920);
        hot.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        AudioBean chosen = shadowOf(screen).getResultIntent().getParcelableExtra(AudioListFragment.EXTRA_AUDIO);
        assertEquals(6, chosen.id);
    }

    private static RecyclerView list(ViewPager pager, int page) {
        View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return (RecyclerView) root.findViewById(R.id.recycler_view);
    }

    @SuppressWarnings("unchecked")
    private static EnhanceRecyclerAdapter<AudioBean> adapter(RecyclerView list) {
        return (EnhanceRecyclerAdapter<AudioBean>) list.getAdapter();
    }
}
