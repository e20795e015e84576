package com.dalneno.foregroundpaper.mainbundle.diy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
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

        assertEquals(TemplateRankListActivity.class.getName(), DiyTab.tap(main, "模板排行").getComponent().getClassName());
        assertEquals(NicknameToolActivity.class.getName(), DiyTab.tap(main, "昵称工具").getComponent().getClassName());
        assertEquals(WingEffectListActivity.class.getName(), DiyTab.tap(main, "翅膀昵称").getComponent().getClassName());
        assertEquals(NicknameEffectActivity.class.getName(), DiyTab.tap(main, "数字下标").getComponent().getClassName());
        Intent tag = DiyTab.tap(main, "生日");
        assertEquals(DiyTemplateTagListActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("2", tag.getStringExtra(DiyTemplateTagListActivity.EXTRA_SCENE));
        assertEquals("", DiyTab.tap(main, "更多").getStringExtra(DiyTemplateTagListActivity.EXTRA_SCENE));
    }

    @Test
    public void recommendFeedCardsOpenTheWorksCollectionTheTopicAndTheVideo() throws Exception {
        FPMainActivity main = DiyTab.main(server.backend);
        RecyclerView feed = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WallpaperFragment_V7) {
                feed = fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        RecyclerView list = feed;
        DiyTemplateListTest.row(list, 2).performClick();
        assertEquals(AppVideoDetailVerticalActivityForForeground.class.getName(), MainScreen.nextStarted().getComponent().getClassName());
        DiyTemplateListTest.row(list, 0).performClick();
        Intent works = MainScreen.nextStarted();
        assertEquals(TemplateWorksCollectionActivity.class.getName(), works.getComponent().getClassName());
        assertEquals("30001", works.getStringExtra(TemplateWorksCollectionActivity.EXTRA_TEMP_ID));
        DiyTemplateListTest.row(list, 1).performClick();
        Intent topic = MainScreen.nextStarted();
        assertEquals(TopicListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("t1", topic.getStringExtra(TopicListActivity.EXTRA_TAG_ID));
    }
}
