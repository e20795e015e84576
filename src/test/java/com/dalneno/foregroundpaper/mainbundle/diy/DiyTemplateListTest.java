package com.dalneno.foregroundpaper.mainbundle.diy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity;
import com.dalneno.foregroundpaper.mainbundle.diy.template.DiyTemplateTagAdapter;
import com.dalneno.foregroundpaper.mainbundle.diy.template.DiyTemplateTagListActivity;
import com.dalneno.foregroundpaper.mainbundle.search.SearchMainActivity;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The template list by tags. */
@RunWith(RobolectricTestRunner.class)
public class DiyTemplateListTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void listSortsFiltersPagesAndOpensATemplate() throws Exception {
        DiyTemplateTagListActivity screen = DiyTab.templates();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        DiyTemplateTagAdapter adapter = (DiyTemplateTagAdapter) list.getAdapter();
        BackendRule.await(() -> adapter.getDataList().size() == 20);
        TextView count = screen.findViewById(R.id.tv_record_count);
        assertEquals("共24个模板", count.getText().toString());
        assertEquals(30024, adapter.getTemplate(0).id);

        screen.findViewById(R.id.tv_sort_hottest).performClick();
        BackendRule.await(() -> adapter.getDataList().size() == 20 && adapter.getTemplate(0).id != 30024);
        List<TemplateBean> hottest = adapter.getDataList();
        assertEquals(30009, hottest.get(0).id);

        MainScreen.row(list, 20);
        BackendRule.await(() -> adapter.getDataList().size() == 24);

        RecyclerView scenes = screen.findViewById(R.id.scene_tag_panel);
        MainScreen.row(scenes, 2).performClick();
        RecyclerView types = screen.findViewById(R.id.type_tag_panel);
        MainScreen.row(types, 1).performClick();
        BackendRule.await(() -> adapter.getTotalCount() == 2 && adapter.getDataList().size() == 2);
        for (TemplateBean bean : (List<TemplateBean>) adapter.getDataList()) {
            assertEquals(TemplateBean.TYPE_STATIC, bean.type);
        }

        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        MainScreen.pullDown(swipe);
        BackendRule.await(() -> adapter.getDataList().size() == 2 && !swipe.isRefreshing());

        shadowOf(screen).clickMenuItem(R.id.menu_go_search);
        MainScreen.opened(SearchMainActivity.class);

        MainScreen.row(list, 0).findViewById(R.id.diy_thumb_view).performClick();
        Intent make = MainScreen.opened(DiyMakeActivity.class);
        assertEquals(String.valueOf(adapter.getTemplate(0).id), make.getStringExtra("extra_temp_id"));
        assertEquals(2, make.getParcelableArrayListExtra("extra_template_list").size());
    }
}
