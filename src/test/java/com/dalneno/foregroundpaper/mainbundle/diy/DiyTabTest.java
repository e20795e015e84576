package com.dalneno.foregroundpaper.mainbundle.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalneno.corelib.bean.ItemBean;
import com.dalneno.corelib.bean.RecommendItem;
import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.FPMainActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity;
import com.dalneno.foregroundpaper.mainbundle.diy.template.DiyTemplateTagAdapter;
import com.dalneno.foregroundpaper.mainbundle.diy.template.DiyTemplateTagListActivity;
import com.dalneno.foregroundpaper.mainbundle.fragment.main.WallpaperFragment_V7;
import com.dalneno.foregroundpaper.mainbundle.nickname.NicknameEffectActivity;
import com.dalneno.foregroundpaper.mainbundle.nickname.WingEffectListActivity;
import com.dalneno.foregroundpaper.mainbundle.search.SearchMainActivity;
import com.dalneno.foregroundpaper.mainbundle.topic.TopicListActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateRankAdapter;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateRankListActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateWorksCollectionActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateWorksCollectionAdapter;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The DIY tab's ways in and the screens behind them: tools, ranking and works. */
@RunWith(RobolectricTestRunner.class)
public class DiyTabTest {
    @Rule
    public BackendRule server = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void recommendationsOpenTheToolsTheRankAndTheTemplateTags() throws Exception {
        FPMainActivity main = DiyTab.open();
        GridView grid = DiyTab.grid(main);
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("更多", ((RecommendItem) grid.getAdapter().getItem(7)).name);

        MainScreen.opens(TemplateRankListActivity.class, DiyTab.tap(main, "模板排行"));
        MainScreen.opens(WingEffectListActivity.class, DiyTab.tap(main, "翅膀昵称"));
        MainScreen.opens(NicknameEffectActivity.class, DiyTab.tap(main, "数字下标"));
        Intent tag = MainScreen.opens(DiyTemplateTagListActivity.class, DiyTab.tap(main, "生日"));
        assertEquals("2", tag.getStringExtra(DiyTemplateTagListActivity.EXTRA_SCENE));
        assertEquals("", DiyTab.tap(main, "更多").getStringExtra(DiyTemplateTagListActivity.EXTRA_SCENE));
    }

    @Test
    public void recommendFeedCardsOpenTheWorksCollectionTheTopicAndTheVideo() throws Exception {
        FPMainActivity main = MainScreen.start().get();
        RecyclerView list = MainScreen.page(main, WallpaperFragment_V7.class).findViewById(R.id.recycler_view);
        MainScreen.row(list, 2).performClick();
        MainScreen.opened(AppVideoDetailVerticalActivityForForeground.class);
        MainScreen.row(list, 0).performClick();
        assertEquals("30001", MainScreen.opened(TemplateWorksCollectionActivity.class).getStringExtra(TemplateWorksCollectionActivity.EXTRA_TEMP_ID));
        MainScreen.row(list, 1).performClick();
        assertEquals("t1", MainScreen.opened(TopicListActivity.class).getStringExtra(TopicListActivity.EXTRA_TAG_ID));
    }

    @SuppressWarnings("unchecked")
    private static <A> A adapterOf(Fragment page) {
        return (A) ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter();
    }

    @Test
    public void rankTabsFoldTheTopThreeIntoTheHeaderAndOpenTheMaker() throws Exception {
        TemplateRankListActivity screen = DiyTab.start(TemplateRankListActivity.class, DiyTab.tap(DiyTab.open(), "模板排行"));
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
        TemplateRankAdapter circle = adapterOf(circles);
        BackendRule.await(() -> circle.getBean(0) != null);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainScreen.row((RecyclerView) circles.getView().findViewById(R.id.recycler_view), 1)
                .findViewById(R.id.iv_wallpaper_thumb).performClick();
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void worksOfATemplateInHottestAndNewestOrderLeadToTheVideosAndBackToMaking() throws Exception {
        DiyMakeActivity make = DiyTab.make(30001);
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
        MainScreen.opened(AppVideoDetailVerticalActivityForForeground.class);

        ((ViewPager) works.findViewById(R.id.viewpaper_home)).setCurrentItem(1);
        TemplateWorksCollectionAdapter newest = adapterOf(works.getSupportFragmentManager().getFragments().get(1));
        BackendRule.await(() -> newest.getDataList().size() == 5);
        assertEquals("20009", newest.getItem(0).resId);
        assertEquals(TemplateWorksCollectionAdapter.ITEM_TYPE_NORMAL, newest.getItemViewType(0));

        works.findViewById(R.id.toolbar_share_rl).performClick();
        Intent share = MainScreen.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("樱花动态壁纸相册"));

        works.findViewById(R.id.activity_topic_release).performClick();
        assertEquals("30001", MainScreen.opened(DiyMakeActivity.class).getStringExtra("extra_temp_id"));
    }

    @SuppressWarnings("unchecked")
    private NicknameEffectActivity openTool(NicknameToolActivity tools, int id) throws Exception {
        GridView grid = tools.findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ItemBean) grid.getAdapter().getItem(i)).id == id) {
                grid.performItemClick(null, i, i);
            }
        }
        Intent next = MainScreen.nextStarted();
        Class<? extends NicknameEffectActivity> screen =
                (Class<? extends NicknameEffectActivity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void toolsStyleACopiedNicknameAndRefuseAnEmptyOne() throws Exception {
        NicknameToolActivity tools = DiyTab.start(NicknameToolActivity.class, DiyTab.tap(DiyTab.open(), "昵称工具"));
        GridView grid = tools.findViewById(R.id.grid_view);
        BackendRule.await(() -> grid.getAdapter().getCount() > 0);
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals(211, ((ItemBean) grid.getAdapter().getItem(0)).id);

        NicknameEffectActivity subscript = openTool(tools, 203);
        subscript.findViewById(R.id.btn_copy).performClick();
        assertEquals("请先输入昵称", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNull(clipboard.getPrimaryClip());
        ((EditText) subscript.findViewById(R.id.et_nickname)).setText("小鱼520");
        assertEquals("小鱼₅₂₀", MainScreen.text(subscript, R.id.tv_nickname_result));
        subscript.findViewById(R.id.btn_copy).performClick();
        assertEquals("小鱼₅₂₀", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        NicknameEffectActivity special = openTool(tools, 212);
        EditText input = special.findViewById(R.id.et_nickname);
        input.setText("鱼");
        input.setSelection(1);
        GridView chars = special.findViewById(R.id.grid_view);
        chars.performItemClick(null, 0, 0);
        assertEquals("鱼ღ", input.getText().toString());

        NicknameEffectActivity wings = openTool(tools, 211);
        assertTrue(wings instanceof WingEffectListActivity);
        ((EditText) wings.findViewById(R.id.et_nickname)).setText("鱼");
        ((GridView) wings.findViewById(R.id.grid_view)).performItemClick(null, 2, 2);
        assertEquals("ღ鱼ღ", MainScreen.text(wings, R.id.tv_nickname_result));
    }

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
