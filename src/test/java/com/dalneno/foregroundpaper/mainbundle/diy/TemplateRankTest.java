package com.dalneno.foregroundpaper.mainbundle.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateRankAdapter;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateRankListActivity;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;

import localbackend.BackendRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The template ranking. */
@RunWith(RobolectricTestRunner.class)
public class TemplateRankTest {
    @Rule
    public BackendRule server = new BackendRule();

    @After
    public void close() {
        MainScreen.closeAll();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private static TemplateRankAdapter adapterOf(Fragment fragment) {
        return (TemplateRankAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getAdapter();
    }

    @Test
    public void rankTabsFoldTheTopThreeIntoTheHeaderAndOpenTheMaker() throws Exception {
        TemplateRankListActivity screen = DiyTab.start(TemplateRankListActivity.class, DiyTab.tap(DiyTab.open(server.backend), "模板排行"));
        Fragment dynamic = screen.getSupportFragmentManager().getFragments().get(0);
        TemplateRankAdapter adapter = adapterOf(dynamic);
        BackendRule.await(() -> adapter.getBean(0) != null);
        TemplateBean header = adapter.getBean(0);
        assertEquals(3, header.rankList.size());
        assertEquals(TemplateRankAdapter.ITEM_TYPE_HEADER, adapter.getItemViewType(0));
        assertEquals(6, adapter.getDataList().size());
        assertEquals(30022, header.rankList.get(0).id);
        assertEquals(30019, header.rankList.get(1).id);

        RecyclerView list = dynamic.getView().findViewById(R.id.recycler_view);
        MainScreen.row(list, 0).findViewById(R.id.iv_rank2).performClick();
        Intent make = MainScreen.opened(DiyMakeActivity.class);
        assertEquals("30019", make.getStringExtra("extra_temp_id"));
        assertEquals(6, make.getIntExtra("extra_type", 0));

        ((ViewPager) screen.findViewById(R.id.viewpaper_home)).setCurrentItem(2);
        Fragment circles = screen.getSupportFragmentManager().getFragments().get(2);
        BackendRule.await(() -> adapterOf(circles).getBean(0) != null);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainScreen.row((RecyclerView) circles.getView().findViewById(R.id.recycler_view), 1)
                .findViewById(R.id.iv_wallpaper_thumb).performClick();
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
