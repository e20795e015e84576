package com.dalneno.foregroundpaper.mainbundle.diy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.dalneno.corelib.bean.RecommendItem;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.FPMainActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.diy.template.DiyTemplateTagListActivity;
import com.dalneno.foregroundpaper.mainbundle.fragment.main.WallpaperFragment_V7;
import com.dalneno.foregroundpaper.mainbundle.nickname.NicknameEffectActivity;
import com.dalneno.foregroundpaper.mainbundle.nickname.WingEffectListActivity;
import com.dalneno.foregroundpaper.mainbundle.topic.TopicListActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateRankListActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateWorksCollectionActivity;

import localbackend.BackendRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ways into the DIY screens. */
@RunWith(RobolectricTestRunner.class)
public class DiyTabTest {
    @Rule
    public BackendRule server = new BackendRule();

    @After
    public void close() {
        MainScreen.closeAll();
    }

    @Test
    public void recommendationsOpenTheToolsTheRankAndTheTemplateTags() throws Exception {
        FPMainActivity main = DiyTab.open(server.backend);
        GridView grid = DiyTab.grid(main);
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("更多", ((RecommendItem) grid.getAdapter().getItem(7)).name);

        MainScreen.opens(TemplateRankListActivity.class, DiyTab.tap(main, "模板排行"));
        MainScreen.opens(NicknameToolActivity.class, DiyTab.tap(main, "昵称工具"));
        MainScreen.opens(WingEffectListActivity.class, DiyTab.tap(main, "翅膀昵称"));
        MainScreen.opens(NicknameEffectActivity.class, DiyTab.tap(main, "数字下标"));
        Intent tag = MainScreen.opens(DiyTemplateTagListActivity.class, DiyTab.tap(main, "生日"));
        assertEquals("2", tag.getStringExtra(DiyTemplateTagListActivity.EXTRA_SCENE));
        assertEquals("", DiyTab.tap(main, "更多").getStringExtra(DiyTemplateTagListActivity.EXTRA_SCENE));
    }

    @Test
    public void recommendFeedCardsOpenTheWorksCollectionTheTopicAndTheVideo() throws Exception {
        FPMainActivity main = DiyTab.main(server.backend);
        RecyclerView list = MainScreen.page(main, WallpaperFragment_V7.class).findViewById(R.id.recycler_view);
        MainScreen.row(list, 2).performClick();
        MainScreen.opened(AppVideoDetailVerticalActivityForForeground.class);
        MainScreen.row(list, 0).performClick();
        assertEquals("30001", MainScreen.opened(TemplateWorksCollectionActivity.class).getStringExtra(TemplateWorksCollectionActivity.EXTRA_TEMP_ID));
        MainScreen.row(list, 1).performClick();
        assertEquals("t1", MainScreen.opened(TopicListActivity.class).getStringExtra(TopicListActivity.EXTRA_TAG_ID));
    }
}
