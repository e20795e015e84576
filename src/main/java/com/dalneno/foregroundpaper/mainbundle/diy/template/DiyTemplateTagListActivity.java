/*
 * Lets the user filter DIY templates by scene and type, sort them newest or hottest, and browse
 * the results in a three-column paged grid. onCreate binds views, reads the starting filter from
 * the launch intent into one shared queryParams Bundle, wires the tag panels, sort buttons,
 * toolbar and list, then starts the first load. Every control edits queryParams in place and calls
 * adapter.refresh with it, and load-more, pull-to-refresh and retry reuse the same Bundle. The
 * load-state helper shows progress and errors and updates the record count after each load.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.template;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.rv.OnLoadMoreListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.search.SearchMainActivity;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;
import com.dalneno.foregroundpaper.mainbundle.widget.spinner.TagPanelAdapter;
import com.dalneno.foregroundpaper.mainbundle.widget.spinner.TemplateSceneTagPanel;
import com.dalneno.foregroundpaper.mainbundle.widget.spinner.TemplateTypeTagPanel;

import felinkad.app.AppContext;
import felinkad.util.DensityUtils;
import felinkad.util.CommonUtils;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

public class DiyTemplateTagListActivity
    extends BaseAppCompatActivity
    implements LoadStateView.OnRetryListener {

    /**
     * Keys shared by the launch intent and by queryParams; the adapter's loadData reads the same
     * keys.
     */
    public static final String EXTRA_RESTYPE = "extra_restype";
    public static final String EXTRA_SCENE = "extra_scene";
    public static final String EXTRA_SORT_ORDER_HOST = "extra_sort_order_host";

    public static final String EXTRA_SCENE_EXPAND = "extra_scene_expand";

    public static final String PARAM_RESTYPE_ALL = "";
    public static final String PARAM_SCENE_ALL = "";

    public static final int DEFAULT_ALL_TAG_ID = 0;

    Toolbar toolbar;

    TemplateSceneTagPanel sceneTagPanel;
    TemplateTypeTagPanel typeTagPanel;

    TextView recordCountView;
    TextView sortNewestView;
    TextView sortHottestView;


    RecyclerView recyclerView;
    LoadStateView loadStateView;
    SwipeRefreshLayout swipeRefreshLayout;

    private DiyTemplateTagAdapter adapter;

    /**
     * Current selections, first taken from the intent and then replaced by the panel callbacks.
     */
    private String resType;
    private String scene;
    /**
     * One Bundle for the life of the screen: controls change it in place, so load-more pages
     * always use the filter of the last refresh.
     */
    private Bundle queryParams;

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isThemeColorEnabled() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_tag_list);

        // Views are bound first because every later setup step dereferences them; initParams must
        // come before setupTagPanels, which reads resType and scene, and before
        // setupToolbarAndList, whose last step starts the first load with queryParams.
        bindViews();

        initParams();

        setupTagPanels();

        setupSortButtons();

        setupToolbarAndList();

        setupRefresh();

        EventReporter.onEvent(AppContext.getContext(), 80000042, R.string.diy_list_category_view);
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        sceneTagPanel = findViewById(R.id.scene_tag_panel);
        typeTagPanel = findViewById(R.id.type_tag_panel);
        recordCountView = findViewById(R.id.tv_record_count);
        sortNewestView = findViewById(R.id.tv_sort_newest);
        sortHottestView = findViewById(R.id.tv_sort_hottest);
        recyclerView = findViewById(R.id.recycler_view);
        loadStateView = findViewById(R.id.load_state_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter != null) {
                    // Pull-to-refresh reloads from the first page with the current filters.
                    adapter.refresh(queryParams);
                }
            }
        });
    }

    private void initParams() {
        // A missing extra gives null, which TextUtils.isEmpty treats as empty both here when
        // picking panel selections and in the adapter, so the default filter applies.
        resType = getIntent().getStringExtra(EXTRA_RESTYPE);
        scene = getIntent().getStringExtra(EXTRA_SCENE);
        queryParams = new Bundle();
        queryParams.putString(EXTRA_RESTYPE, resType);
        queryParams.putString(EXTRA_SCENE, scene);
        // Sorting starts at newest, matching the newest button being selected in setupSortButtons.
        queryParams.putBoolean(EXTRA_SORT_ORDER_HOST, false);
    }

    private void setupTagPanels() {
        // An empty value selects tag 0; otherwise the string is parsed, so a scene extra of "7"
        // selects tag 7.
        sceneTagPanel.setSelected(TextUtils.isEmpty(scene) ? 0 : Integer.parseInt(scene));
        sceneTagPanel.setItemSelectedListener(new TagPanelAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String value) {
                // The panel's value is stored as the new filter, and reloadList refreshes from the
                // first page and scrolls to the top.
                scene = value;
                queryParams.putString(EXTRA_SCENE, scene);
                reloadList();

                EventReporter.onEvent(AppContext.getContext(), 80000042,
                    R.string.diy_list_click_scene_panel_item);
            }

        });

        typeTagPanel.setSelected(TextUtils.isEmpty(resType) ? 0 : Integer.parseInt(resType));
        typeTagPanel.setItemSelectedListener(new TagPanelAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String value) {
                resType = value;
                queryParams.putString(EXTRA_RESTYPE, resType);
                reloadList();

                EventReporter.onEvent(AppContext.getContext(), 80000042,
                    R.string.diy_list_click_type_panel_item);
            }
        });
    }

    private void setupSortButtons() {
        // The two sort views act as a radio pair: exactly one is selected, and the selected one
        // decides the sort flag.
        sortNewestView.setSelected(true);
        sortNewestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected order does nothing, so there is no redundant reload
                // and no duplicate event.
                if (!sortNewestView.isSelected()) {
                    sortNewestView.setSelected(true);
                    sortHottestView.setSelected(false);
                    queryParams.putBoolean(EXTRA_SORT_ORDER_HOST, false);
                    reloadList();

                    EventReporter.onEvent(AppContext.getContext(), 80000042,
                        R.string.diy_list_click_sort_newest);
                }
            }
        });
        sortHottestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sortHottestView.isSelected()) {
                    sortNewestView.setSelected(false);
                    sortHottestView.setSelected(true);
                    // true asks for hottest-first; the newest button puts false.
                    queryParams.putBoolean(EXTRA_SORT_ORDER_HOST, true);
                    reloadList();

                    EventReporter.onEvent(AppContext.getContext(), 80000042,
                        R.string.diy_list_click_sort_hot);
                }
            }
        });
    }


    private void reloadList() {
        // Refresh first, then jump to the top so the new results are seen from their start.
        adapter.refresh(queryParams);
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void setupToolbarAndList() {
        LoadingToolbarHelper.setTitle(toolbar, getString(R.string.diy_template_list));
        setSupportActionBar(toolbar);
        // A second tap on the toolbar within 300 ms scrolls the list back to the top
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // The first tap finds no Long tag and only records its time.
                if (tag instanceof Long) {
                    Long timestamp = (Long) tag;
                    if (System.currentTimeMillis() - timestamp < 300) {
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(0);
                        }
                    }
                }

                // Updated on every tap, including one that just scrolled, so each tap is measured
                // against the tap before it.
                toolbar.setTag(System.currentTimeMillis());
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If onBackPressed throws, the stack trace is printed and the activity is closed
                // with finish instead.
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        });

        // Three columns match the adapter, which sizes each thumbnail as a third of the row width;
        // the decoration spaces them by 5 dp over the same 3 spans.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL,
            false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new DiyTemplateListFragment.EvenItemDecoration(DensityUtils.dip2px(this, 5f), 3));

        adapter = new DiyTemplateTagAdapter(getApplicationContext());
        recyclerView.setAdapter(adapter);

        loadStateView.setBackgroundTransparent();
        loadStateView.setOnRetryListener(this);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more passes the same shared Bundle, so extra pages follow the current
                // filter.
                adapter.loadMore(queryParams);
            }
        });
        // After the base helper updates the load and refresh views, both outcomes reset the count
        // label from adapter.getTotalCount(), so a failed load still shows the count the adapter
        // holds.
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, swipeRefreshLayout) {
            @Override
            public void onLoadSuccess(boolean isRefresh, int state) {
                super.onLoadSuccess(isRefresh, state);
                recordCountView.setText(String.format(DiyTemplateTagListActivity.this.getString(R.string.diy_template_count), adapter
                    .getTotalCount()));
            }

            @Override
            public void onLoadFailed(boolean isRefresh, boolean isLoadComplete, int state,
                          String errMessage) {
                super.onLoadFailed(isRefresh, isLoadComplete, state, errMessage);
                recordCountView.setText(String.format(DiyTemplateTagListActivity.this.getString(R.string.diy_template_count), adapter
                    .getTotalCount()));
            }
        });

        // First load, run once the adapter, listeners and load-state helper are all in place.
        adapter.refresh(queryParams);
    }

    @Override
    public void onRetry() {
        // The retry and reload callbacks both repeat a refresh with the current filters.
        adapter.refresh(queryParams);
    }

    @Override
    public void onReload() {
        adapter.refresh(queryParams);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.template_tag_list_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the search item is handled here; every call still returns the result of the
            // superclass handler.
            case R.id.menu_go_search:
                CommonUtils.startActivity(DiyTemplateTagListActivity.this,
                    new Intent(DiyTemplateTagListActivity.this, SearchMainActivity.class));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A value of 0 means no filter and is sent as an empty extra, anything else as its decimal
     * string; for example launch(ctx, 0, 7) opens with the type panel on 0 and the scene panel on
     * 7.
     */
    public static void launch(Context context, int type, int scene) {
        Intent intent = new Intent(context, DiyTemplateTagListActivity.class);
        intent.putExtra(EXTRA_RESTYPE, type == 0 ? "" : String.valueOf(type));
        intent.putExtra(EXTRA_SCENE, scene == 0 ? "" : String.valueOf(scene));
        CommonUtils.startActivity(context, intent);
    }
}
