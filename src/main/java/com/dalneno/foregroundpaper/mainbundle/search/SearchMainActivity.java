/*
 * Search landing screen: the search bar from SearchBarActivity above a three-column grid of weekly
 * hot videos, with a link to the full weekly list. The grid loads once in onCreate. A submitted
 * keyword opens SearchResultActivity, so no results are shown on this screen. On destroy the
 * grid's adapter is unregistered from the scan-count event.
 */
package com.dalneno.foregroundpaper.mainbundle.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalneno.corelib.analytics.StatConstants;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.helper.ResourceReporter;
import com.dalneno.foregroundpaper.mainbundle.search.searchresult.SearchResultActivity;
import com.dalneno.foregroundpaper.mainbundle.search.weeklyhot.SearchWeeklyHotActivity;
import com.dalneno.foregroundpaper.mainbundle.search.weeklyhot.SearchWeeklyHotVideoAdapter;

/** The search screen. */
public class SearchMainActivity extends SearchBarActivity {
    private SearchWeeklyHotVideoAdapter weeklyHotAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpSearchBar(R.layout.activity_search_main);
        findViewById(R.id.tv_weekly_hot_more).setOnClickListener(v -> SearchWeeklyHotActivity.start(this));

        RecyclerView weeklyHotList = findViewById(R.id.rv_weekly_hot);
        weeklyHotList.setLayoutManager(new GridLayoutManager(this, 3));
        weeklyHotAdapter = new SearchWeeklyHotVideoAdapter(this, R.layout.search_weekly_hot_video_item);
        weeklyHotList.setAdapter(weeklyHotAdapter);
        // A tapped video plays within the whole loaded list at the tapped position, tagged with
        // the weekly-hot source for statistics.
        weeklyHotAdapter.setOnItemClickListener((parent, view, position, viewType) ->
                ResourceReporter.play(weeklyHotAdapter.getDataList(), weeklyHotAdapter.getItem(position), position,
                        StatConstants.SOURCE_SEARCH_WEEKLY_HOT));
        // Starts the first load of the grid with no extra arguments.
        weeklyHotAdapter.refresh(null);
    }

    @Override
    protected void search(String keyword) {
        SearchResultActivity.start(this, keyword);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the grid adapter from the scan-count event, so the event center no longer
        // refers to it after the screen is gone.
        EventCenter.getInstance().unregister("event_submit_scan_count", weeklyHotAdapter);
    }
}
