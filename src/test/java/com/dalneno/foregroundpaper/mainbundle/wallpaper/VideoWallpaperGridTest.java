package com.dalneno.foregroundpaper.mainbundle.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video wallpaper grid: pages of 10 from the backend, a tap opens the detail on the list. */
@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperGridTest {
    @Rule
    public BackendRule server = new BackendRule();

    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void pagesThroughTheGridAndOpensAVideo() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, WallpaperVideoCommonFragment.newInstance(6, "")).commitNow();
        RecyclerView grid = host.findViewById(R.id.recycler_view);
        // 12 videos: the first page has 10 (and the load-more row).
        BackendRule.await(() -> grid.getAdapter().getItemCount() == 11);
        grid.scrollToPosition(10);
        BackendRule.await(() -> {
            layout(grid);
            return grid.getAdapter().getItemCount() == 13;
        });

        grid.scrollToPosition(11);
        layout(grid);
        View row = grid.findViewHolderForAdapterPosition(11).itemView;
        assertEquals("秋叶纷飞", ((TextView) row.findViewById(R.id.tv_video_wallpaper_title)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppVideoDetailVerticalActivityForForeground.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getLongArrayExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_IDS).length);
        assertEquals(11, detail.getIntExtra(AppVideoDetailVerticalActivityForForeground.EXTRA_POSITION, -1));
    }
}
