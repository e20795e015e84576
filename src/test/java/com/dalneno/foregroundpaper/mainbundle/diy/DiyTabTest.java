/*
 * Covers the DIY tab's entry points and the screens behind them: recommendations that open tools,
 * the rank and tag lists, the recommend feed's cards, the template rank tabs, a template's works
 * collection, the nickname tools, and the template list's sort, filter, paging and refresh. Each
 * test enters through DiyTab or the main screen as a user would, and then waits on backend data
 * loading into adapters. The list helper reads a pager's recycler view by fragment index, and
 * openTool and nickname step through a nickname tool.
 */
package com.dalneno.foregroundpaper.mainbundle.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.dalneno.corelib.bean.ItemBean;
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
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateRankAdapter;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateRankListActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateWorksCollectionActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateWorksCollectionAdapter;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import localbackend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DIY tab's ways in and the screens behind them: tools, ranking and works. */
@RunWith(RobolectricTestRunner.class)
public class DiyTabTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void recommendationsOpenTheToolsTheRankAndTheTemplateTags() throws Exception {
        FPMainActivity main = DiyTab.open();
        // Each recommendation name must lead to its own screen; the birthday tag opens the tag
        // list with scene "2".
        MainScreen.opens(TemplateRankListActivity.class, DiyTab.tap(main, "模板排行"));
        MainScreen.opens(WingEffectListActivity.class, DiyTab.tap(main, "翅膀昵称"));
        MainScreen.opens(NicknameEffectActivity.class, DiyTab.tap(main, "数字下标"));
        Intent tag = MainScreen.opens(DiyTemplateTagListActivity.class, DiyTab.tap(main, "生日"));
        assertEquals("2", tag.getStringExtra(DiyTemplateTagListActivity.EXTRA_SCENE));
    }

    @Test
    public void recommendFeedCardsOpenTheWorksCollectionTheTopicAndTheVideo() throws Exception {
        FPMainActivity main = MainScreen.start().get();
        RecyclerView list = MainScreen.page(main, WallpaperFragment_V7.class).findViewById(R.id.recycler_view);
        // In the recommend feed, row 2 opens a video, row 0 the works collection, and row 1 a
        // topic with tag id "t1".
        MainScreen.row(list, 2).performClick();
        MainScreen.openedVideo();
        MainScreen.row(list, 0).performClick();
        MainScreen.opened(TemplateWorksCollectionActivity.class);
        MainScreen.row(list, 1).performClick();
        assertEquals("t1", MainScreen.opened(TopicListActivity.class).getStringExtra(TopicListActivity.EXTRA_TAG_ID));
    }

    private static RecyclerView list(FragmentActivity screen, int page) {
        // Takes the page-th fragment in the manager's list, so the index matches a pager page only
        // while fragments stay in that order.
        return screen.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void rankTabsFoldTheTopThreeIntoTheHeaderAndOpenTheMaker() throws Exception {
        TemplateRankListActivity screen = MainScreen.show(TemplateRankListActivity.class, DiyTab.tap(DiyTab.open(), "模板排行"));
        RecyclerView dynamic = list(screen, 0);
        TemplateRankAdapter adapter = (TemplateRankAdapter) dynamic.getAdapter();
        BackendRule.await(() -> adapter.getBean(0) != null);
        // The first bean of a rank tab groups the top three templates, shown in the header row.
        assertEquals(3, adapter.getBean(0).rankList.size());
        MainScreen.row(dynamic, 0).findViewById(R.id.iv_rank2).performClick();
        // The second-place image in the header opens the maker for template 30019.
        assertEquals("30019", MainScreen.opened(DiyMakeActivity.class).getStringExtra("extra_temp_id"));

        ((ViewPager) screen.findViewById(R.id.viewpaper_home)).setCurrentItem(2);
        RecyclerView circles = list(screen, 2);
        // Waits for the third tab's data to load before going offline.
        BackendRule.await(() -> ((TemplateRankAdapter) circles.getAdapter()).getBean(0) != null);
        // Offline, tapping a rank entry shows the no-network toast and starts nothing.
        MainScreen.offline();
        MainScreen.row(circles, 1).findViewById(R.id.iv_wallpaper_thumb).performClick();
        MainScreen.awaitToast("网络不可用");
        assertNull(MainScreen.nextStarted());
    }

    @Test
    public void worksOfATemplateInHottestAndNewestOrderLeadToTheVideosAndBackToMaking() throws Exception {
        DiyMakeActivity make = DiyTab.make(30001);
        // The user-count area gets its click listener only after the template details load, so
        // tapping earlier would do nothing.
        BackendRule.await(() -> make.findViewById(R.id.layout_res_user_num).hasOnClickListeners());
        make.findViewById(R.id.layout_res_user_num).performClick();
        TemplateWorksCollectionActivity works = MainScreen.next(TemplateWorksCollectionActivity.class);
        MainScreen.awaitText(works, R.id.topic_title, "樱花动态壁纸相册");

        RecyclerView hottest = list(works, 0);
        TemplateWorksCollectionAdapter adapter = (TemplateWorksCollectionAdapter) hottest.getAdapter();
        BackendRule.await(() -> adapter.getItem(0) != null);
        // The hottest tab's first item holds the top three works; row 1 is an ordinary work that
        // opens a video.
        assertEquals(3, adapter.getItem(0).topItems.size());
        MainScreen.row(hottest, 1).findViewById(R.id.iv_wallpaper_thumb).performClick();
        MainScreen.openedVideo();

        ((ViewPager) works.findViewById(R.id.viewpaper_home)).setCurrentItem(1);
        TemplateWorksCollectionAdapter newest = (TemplateWorksCollectionAdapter) list(works, 1).getAdapter();
        // The newest tab loads five works, and the first of them is resource 20009.
        BackendRule.await(() -> newest.getDataList().size() == 5);
        assertEquals("20009", newest.getItem(0).resId);

        works.findViewById(R.id.toolbar_share_rl).performClick();
        assertTrue(MainScreen.sharedText().contains("樱花动态壁纸相册"));
        // The release button on the works screen returns the user to the maker.
        works.findViewById(R.id.activity_topic_release).performClick();
        MainScreen.opened(DiyMakeActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static NicknameEffectActivity openTool(NicknameToolActivity tools, int id) throws Exception {
        // Clicks each grid item whose ItemBean id matches, then opens the screen that the click
        // started.
        GridView grid = tools.findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ItemBean) grid.getAdapter().getItem(i)).id == id) {
                grid.performItemClick(null, i, i);
            }
        }
        Intent next = MainScreen.nextStarted();
        // The started intent names the tool's class, which is loaded by name; the unchecked cast
        // is what needs the suppression.
        return MainScreen.show((Class<? extends NicknameEffectActivity>) Class.forName(next.getComponent().getClassName()), next);
    }

    private static String nickname(NicknameEffectActivity tool, String name, int cell) {
        ((EditText) tool.findViewById(R.id.et_nickname)).setText(name);
        // A negative cell leaves the style as it is; otherwise that grid cell is clicked after the
        // name is typed.
        if (cell >= 0) {
            ((GridView) tool.findViewById(R.id.grid_view)).performItemClick(null, cell, cell);
        }
        return MainScreen.text(tool, R.id.tv_nickname_result);
    }

    @Test
    public void toolsStyleACopiedNicknameAndRefuseAnEmptyOne() throws Exception {
        NicknameToolActivity tools = MainScreen.show(NicknameToolActivity.class, DiyTab.tap(DiyTab.open(), "昵称工具"));
        // The nickname tool grid is expected to hold ten tools.
        BackendRule.await(() -> ((GridView) tools.findViewById(R.id.grid_view)).getAdapter().getCount() == 10);

        NicknameEffectActivity subscript = openTool(tools, 203);
        subscript.findViewById(R.id.btn_copy).performClick();
        // Copying before any name is typed is refused with a prompt to enter a nickname.
        MainScreen.awaitToast("请先输入昵称");
        // Tool 203 turns the digits of "小鱼520" into subscript digits, and copying puts the same
        // text on the clipboard.
        assertEquals("小鱼₅₂₀", nickname(subscript, "小鱼520", -1));
        subscript.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) MainScreen.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("小鱼₅₂₀", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        NicknameEffectActivity special = openTool(tools, 212);
        EditText input = special.findViewById(R.id.et_nickname);
        input.setText("鱼");
        // The cursor sits after "鱼", so the symbol from cell 0 is inserted there, giving "鱼ღ".
        input.setSelection(1);
        ((GridView) special.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        assertEquals("鱼ღ", input.getText().toString());
        // Tool 211 with cell 2 wraps the name in the symbol on both sides.
        assertEquals("ღ鱼ღ", nickname(openTool(tools, 211), "鱼", 2));
    }

    @Test
    public void listSortsFiltersPagesAndOpensATemplate() throws Exception {
        DiyTemplateTagListActivity screen = DiyTab.templates();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        DiyTemplateTagAdapter adapter = (DiyTemplateTagAdapter) list.getAdapter();
        // The first page holds 20 of the 24 templates reported by the count label.
        BackendRule.await(() -> adapter.getDataList().size() == 20);
        assertEquals("共24个模板", MainScreen.text(screen, R.id.tv_record_count));
        screen.findViewById(R.id.tv_sort_hottest).performClick();
        // Sorting by hottest reloads the first page of 20, now led by template 30009.
        BackendRule.await(() -> adapter.getDataList().size() == 20 && adapter.getTemplate(0).id == 30009);
        // Scrolling to row 20 loads the next page, bringing the list to all 24.
        MainScreen.row(list, 20);
        BackendRule.await(() -> adapter.getDataList().size() == 24);

        MainScreen.row(screen.findViewById(R.id.scene_tag_panel), 2).performClick();
        MainScreen.row(screen.findViewById(R.id.type_tag_panel), 1).performClick();
        // A scene tag and a type tag together narrow the total to two templates, the second one
        // static.
        BackendRule.await(() -> adapter.getTotalCount() == 2 && adapter.getDataList().size() == 2);
        assertEquals(TemplateBean.TYPE_STATIC, adapter.getTemplate(1).type);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        MainScreen.pullDown(swipe);
        // Pulling to refresh reloads the same two templates, and the refresh indicator must stop.
        BackendRule.await(() -> adapter.getDataList().size() == 2 && !swipe.isRefreshing());

        shadowOf(screen).clickMenuItem(R.id.menu_go_search);
        MainScreen.opened(SearchMainActivity.class);
        MainScreen.row(list, 0).findViewById(R.id.diy_thumb_view).performClick();
        // Opening a template from the list passes the whole filtered list of two to the maker.
        assertEquals(2, MainScreen.opened(DiyMakeActivity.class).getParcelableArrayListExtra("extra_template_list").size());
    }
}
