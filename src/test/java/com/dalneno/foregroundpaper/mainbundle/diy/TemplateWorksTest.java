package com.dalneno.foregroundpaper.mainbundle.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateWorksCollectionActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateWorksCollectionAdapter;

import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;

import localbackend.BackendRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The works made from a template, reached from its make screen. */
@RunWith(RobolectricTestRunner.class)
public class TemplateWorksTest {
    @Rule
    public BackendRule server = new BackendRule();

    @After
    public void close() {
        MainScreen.closeAll();
    }

    private static TemplateWorksCollectionAdapter adapterOf(Fragment tab) {
        return (TemplateWorksCollectionAdapter) ((RecyclerView) tab.getView().findViewById(R.id.recycler_view)).getAdapter();
    }

    @Test
    public void worksOfATemplateInHottestAndNewestOrderLeadToTheVideosAndBackToMaking() throws Exception {
        DiyMakeActivity make = DiyTab.make(server.backend, 30001);
        BackendRule.await(() -> make.findViewById(R.id.layout_res_user_num).hasOnClickListeners());
        make.findViewById(R.id.layout_res_user_num).performClick();
        Intent intent = MainScreen.nextStarted();
        assertEquals("30001", intent.getStringExtra(TemplateWorksCollectionActivity.EXTRA_TEMP_ID));

        TemplateWorksCollectionActivity works = Robolectric.buildActivity(TemplateWorksCollectionActivity.class, intent).setup().get();
        BackendRule.await(() -> "樱花动态壁纸相册".equals(MainScreen.text(works, R.id.topic_title)));
        assertEquals("4人参与", MainScreen.text(works, R.id.res_user_num));

        Fragment hottest = works.getSupportFragmentManager().getFragments().get(0);
        TemplateWorksCollectionAdapter adapter = adapterOf(hottest);
        BackendRule.await(() -> adapter.getItem(0) != null);
        ResourceBean header = adapter.getItem(0);
        assertEquals(3, header.topItems.size());
        assertEquals("20011", header.topItems.get(0).resId);
        assertEquals(3, adapter.getDataList().size());

        MainScreen.row((RecyclerView) hottest.getView().findViewById(R.id.recycler_view), 1)
                .findViewById(R.id.iv_wallpaper_thumb).performClick();
        Intent detail = MainScreen.opened(AppVideoDetailVerticalActivityForForeground.class);

        ((ViewPager) works.findViewById(R.id.viewpaper_home)).setCurrentItem(1);
        TemplateWorksCollectionAdapter newest = adapterOf(works.getSupportFragmentManager().getFragments().get(1));
        BackendRule.await(() -> newest.getDataList().size() == 5);
        assertEquals("20009", newest.getItem(0).resId);
        assertEquals(TemplateWorksCollectionAdapter.ITEM_TYPE_NORMAL, newest.getItemViewType(0));

        works.findViewById(R.id.toolbar_share_rl).performClick();
        Intent share = MainScreen.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("樱花动态壁纸相册"));

        View release = works.findViewById(R.id.activity_topic_release);
        assertTrue(release.getVisibility() == View.VISIBLE);
        release.performClick();
        Intent again = MainScreen.opened(DiyMakeActivity.class);
        assertEquals("30001", again.getStringExtra("extra_temp_id"));
    }
}
