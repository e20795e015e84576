/*
 * Shows the user's membership orders in a vertical list. The adapter loads the data and is handed
 * the load state view and the refresh layout through LoadStateAdapterHelper. The first load in
 * onCreate, pull-to-refresh, retry and load-more all go through the adapter, while onReload closes
 * the screen.
 */
package com.dalneno.foregroundpaper.mainbundle.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.rv.OnLoadMoreListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.vip.adapter.VipOrderListAdapter;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

public class VipOrderListActivity extends BaseAppCompatActivity implements LoadStateView.OnRetryListener {
    
    RecyclerView recyclerView;
    Toolbar toolbar;
    SwipeRefreshLayout refreshLayout;
    LoadStateView loadStateView;
    
    LinearLayoutManager layoutManager;
    VipOrderListAdapter adapter;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ButterKnife.bind(this);
        // The views used below are looked up here by id.
        recyclerView = findViewById(R.id.recycler_view);
        toolbar = findViewById(R.id.toolbar);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        loadStateView = findViewById(R.id.load_state_view);
        // The refresh listener is set before the adapter exists, which is why it checks adapter
        // for null.
        setupRefresh();
        
        LoadingToolbarHelper.setTitle(toolbar, getResources().getString(R.string.vip_order_title));
        
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // Sets the text for the empty state; the label of its button is set further down.
        loadStateView.setNothingTip(getResources().getString(R.string.vip_order_no_record));
        
        layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        GridItemDecoration decoration = new GridItemDecoration();
        // Gives three units of spacing on every side of each item.
        decoration.setSpacing(3, 3, 3, 3);
        recyclerView.addItemDecoration(decoration);
        
        adapter = new VipOrderListAdapter(this, R.layout.layout_vip_order_list_item);
        // Reaching the end of the list asks the adapter to load more.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.loadMore(null);
            }
        });
        // Hands the adapter both the load state view and the refresh layout, so its loads can
        // drive both.
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, refreshLayout));
        recyclerView.setAdapter(adapter);
    
        loadStateView.setBackgroundTransparent();
        loadStateView.setNothingButtonDesc(getResources().getString(R.string.vip_order_go_to_buy));
        // Retry taps from the load state view reach onRetry, which calls refresh on the adapter
        // again.
        loadStateView.setOnRetryListener(this);
        // Starts the first load as soon as the screen is created.
        adapter.refresh(null);
    }
    
    @Override
    public void onRetry() {
        adapter.refresh(null);
    }
    
    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter != null) {
                    adapter.refresh(null);
                }
            }
        });
    }
    
    @Override
    public void onReload() {
        // Closes the screen instead of reloading.
        finish();
    }
    
    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }
    
    @Override
    public boolean isThemeColorEnabled() {
        // Together with getStatusBarColor, these override base activity settings so that the
        // status bar uses colorPrimary.
        return true;
    }
    
    /**
     * NEW_TASK lets callers pass a non-Activity context, as VipChargeFragment does with
     * AppContext.getContext().
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VipOrderListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
