package com.dalneno.foregroundpaper.mainbundle.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.search.weeklyhot.SearchWeeklyHotActivity;
import com.dalneno.foregroundpaper.mainbundle.search.weeklyhot.SearchWeeklyHotRankAdapter;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The weekly ranking screen against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyHotRankTest {
    @Rule
    public BackendRule server = new BackendRule();

    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void rankingPagesOnWithoutRepeatsShowsItsRulesAndPlaysAVideo() throws Exception {
        SearchWeeklyHotActivity screen = Robolectric.buildActivity(SearchWeeklyHotActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        SearchWeeklyHotRankAdapter ranking = (SearchWeeklyHotRankAdapter) list.getAdapter();
        BackendRule.await(() -> !ranking.getDataList().isEmpty());
        ranking.setPageSize(5);
        ranking.refresh(null);
        BackendRule.await(() -> {
            layout(list);
            return ranking.isNoMoreData() && ranking.getDataList().size() == 10;
        });
        assertEquals(3, ranking.getItem(0).videos.size());
        assertEquals("20012", ranking.getItem(0).videos.get(0).resId);
        assertEquals("20001", ranking.getItem(9).videos.get(0).resId);
        assertTrue(((TextView) screen.findViewById(R.id.tv_update_time)).getText().toString().matches("更新于 \\d\\d月\\d\\d日"));
        list.scrollToPosition(0);
        layout(list);
        list.scrollToPosition(0);
        layout(list);
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("秋叶纷飞，动态前景壁纸", ((TextView) top.findViewById(R.id.tv_desc_1)).getText().toString());
        assertEquals("4", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_rank_number)).getText().toString());

        screen.findViewById(R.id.tv_rank_rule).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        rules.findViewById(R.id.btn_rank_rule_ok).performClick();
        assertFalse(rules.isShowing());

        top.findViewById(R.id.column_layout_2).performClick();
        Intent detail = MainScreen.opened(AppVideoDetailVerticalActivityForForeground.class);
        long[] ids = detail.getLongArrayExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS);
        assertEquals(12, ids.length);
        assertEquals(20011L, ids[detail.getIntExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_POSITION, -1)]);
        assertArrayEquals(new long[]{20012, 20011, 20010}, new long[]{ids[0], ids[1], ids[2]});
    }
}
