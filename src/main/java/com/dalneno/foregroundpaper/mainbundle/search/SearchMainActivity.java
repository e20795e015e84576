package com.dalneno.foregroundpaper.mainbundle.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dalneno.corelib.analytics.StatConstants;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.helper.ResourceReporter;
import com.dalneno.foregroundpaper.mainbundle.search.searchresult.SearchResultActivity;
import com.dalneno.foregroundpaper.mainbundle.search.weeklyhot.SearchWeeklyHotActivity;
import com.dalneno.foregroundpaper.mainbundle.search.weeklyhot.SearchWeeklyHotVideoAdapter;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** The search screen. */
public class SearchMainActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private EditText keywordView;
    private SearchWeeklyHotVideoAdapter weeklyHotAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_main);
        keywordView = findViewById(R.id.et_search_keyword);
        findViewById(R.id.iv_search_back).setOnClickListener(this);
        findViewById(R.id.tv_search_submit).setOnClickListener(this);
        findViewById(R.id.tv_weekly_hot_more).setOnClickListener(this);
        keywordView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });

        RecyclerView weeklyHotList = findViewById(R.id.rv_weekly_hot);
        weeklyHotList.setLayoutManager(new GridLayoutManager(this, 3));
        weeklyHotAdapter = new SearchWeeklyHotVideoAdapter(this, R.layout.search_weekly_hot_video_item);
        weeklyHotList.setAdapter(weeklyHotAdapter);
        weeklyHotAdapter.setOnItemClickListener((parent, view, position, viewType) ->
                ResourceReporter.play(weeklyHotAdapter.getDataList(), weeklyHotAdapter.getItem(position), position,
                        StatConstants.SOURCE_SEARCH_WEEKLY_HOT));
        weeklyHotAdapter.refresh(null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_search_back) {
            finish();
        } else if (id == R.id.tv_search_submit) {
            search();
        } else if (id == R.id.tv_weekly_hot_more) {
            SearchWeeklyHotActivity.start(this);
        }
    }

    private void search() {
        String keyword = keywordOf(this, keywordView);
        if (keyword != null) {
            SearchResultActivity.start(this, keyword);
        }
    }

    public static String keywordOf(Context context, EditText keywordView) {
        String keyword = keywordView.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show(context, R.string.search_keyword_empty);
            return null;
        }
        return keyword;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister("event_submit_scan_count", weeklyHotAdapter);
    }
}
