/*
 * Shows one category's template ranking in a three-column grid backed by TemplateRankAdapter, with
 * the header row spanning all columns. The category type arrives in the fragment arguments and is
 * read in onCreateView before initViews builds the adapter with it. Grid taps and header rank taps
 * both open DiyMakeActivity for the tapped template, or show a toast when offline, and report an
 * analytics event either way. The enclosing activity hands in a shared SwipeRefreshLayout, and
 * refreshData, onRetry and onReload all reload from the first page.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.util.NetworkUtils;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnLoadMoreListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import felinkad.app.AppContext;
import felinkad.util.DensityUtils;

public class TemplateRankFragment extends BaseFragment implements LoadStateView.OnRetryListener {

    RecyclerView recyclerView;
    LoadStateView loadStateView;
    TemplateRankAdapter adapter;
    GridLayoutManager layoutManager;
    private int type = TemplateBean.TYPE_STATIC;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The type travels in the arguments bundle, which onCreateView reads back.
     */
    public static TemplateRankFragment newInstance(int type) {
        TemplateRankFragment fragment = new TemplateRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.wallpaper_list_with_swipe_list_netscroll, null);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
        }
        initViews(layoutView);
        return layoutView;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        loadStateView = view.findViewById(R.id.load_state_view);
        // Three columns; ordinary cards take one span each.
        layoutManager = new GridLayoutManager(getActivity(), 3, LinearLayout.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount = 1;
                // Only the header view type spans the full row of 3, so the top-three banner sits
                // alone above the cards.
                switch (adapter.getItemViewType(position)) {
                    case TemplateRankAdapter.ITEM_TYPE_HEADER:
                        spanCount = 3;
                        break;
                }

                return spanCount;
            }
        });
        GridItemDecoration itemDecoration = new GridItemDecoration();
        itemDecoration.setSpacing(5, 5, 5, 5, true);
        // The cast requires the RecyclerView's parent in this layout to be a FrameLayout; 5dp is
        // converted to pixels for the side margins.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        params.leftMargin = params.rightMargin = DensityUtils.dip2px(getActivity(), 5.0F);
        recyclerView.setLayoutParams(params);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new TemplateRankAdapter(getActivity(), type);
        recyclerView.setAdapter(adapter);
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);
        // nextPage is an inherited field, set one past the adapter's current page index.
        nextPage = adapter.getPageIndex() + 1;
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.loadMore(null);
            }
        });
        // The helper receives whatever swipeRefreshLayout holds at this moment, so
        // setSwipeRefreshLayout must run before the view is created.
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, swipeRefreshLayout));
        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(ViewGroup parent, View view, int pos, int type) {
                // pos is an adapter position, so the bean comes from the displayed items, not from
                // getBeans().
                TemplateBean bean = adapter.getBean(pos);
                if (bean != null) {
                    if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                        // The DIY type is 5 by default, 6 for dynamic templates and 12 when
                        // isWxCircleCover is true. The dynamic check comes first, so a bean
                        // matching both gets 6.
                        int diyType = 5;
                        if (bean.isDynamic()){
                            diyType = 6;
                        }else if (bean.isWxCircleCover()){
                            diyType = 12;
                        }
                        // Passes the tapped id together with the current page index, whether more
                        // data remains, and the full beans list.
                        DiyMakeActivity.start(AppContext.getContext(),String.valueOf(bean.id),adapter.getPageIndex(),!adapter.isNoMoreData(),adapter.getBeans(),"","", diyType);
                    } else {
                        ToastUtil.showToast(AppContext.getContext(),R.string.personal_center_no_network);
                    }
                    // The analytics label uses the same precedence as the DIY type and is reported
                    // even when the network is unavailable.
                    int itemTextId = R.string.diy_rank_static_item;
                    if (bean.isDynamic()){
                        itemTextId = R.string.diy_rank_dynamic_item;
                    }else if (bean.isWxCircleCover()) {
                        itemTextId = R.string.diy_rank_wx_circle_cover_item;
                    }
                    EventReporter.onEvent(AppContext.getAppContext(), 82500004, itemTextId);
                }
            }
        });

        adapter.setOnRankClickListener(new TemplateRankAdapter.RankClickListener() {
            @Override
            public void onRankClick(int position) {
                // position is a header slot index. It maps onto beans because beans keeps the
                // first page's top three at indexes 0 to 2. The size check guards a shorter or
                // empty list.
                if (adapter.getBeans() != null && position < adapter.getBeans().size()) {
                    TemplateBean bean = adapter.getBeans().get(position);
                    if (bean != null) {
                        if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                            int diyType = 5;
                            if (bean.isDynamic()){
                                diyType = 6;
                            }else if (bean.isWxCircleCover()){
                                diyType = 12;
                            }
                            // Same launch as a grid tap, but keyed by the beans entry for that
                            // slot.
                            DiyMakeActivity.start(AppContext.getContext(),String.valueOf(bean.id),adapter.getPageIndex(),!adapter.isNoMoreData(),adapter.getBeans(),"","", diyType);
                        } else {
                            ToastUtil.showToast(AppContext.getContext(),R.string.personal_center_no_network);
                        }
                        int itemTextId = R.string.diy_rank_static_item;
                        if (bean.isDynamic()){
                            itemTextId = R.string.diy_rank_dynamic_item;
                        }else if (bean.isWxCircleCover()){
                            itemTextId = R.string.diy_rank_wx_circle_cover_item;
                        }
                        EventReporter.onEvent(AppContext.getAppContext(), 82500004,  itemTextId);
                    }
                }
            }
        });
        // Starts the first page load only after every listener and the load-state helper are in
        // place.
        adapter.refresh(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRetry() {
        // Retrying after a failed load restarts from the first page.
        adapter.refresh(null);
    }

    @Override
    public void onReload() {
        adapter.refresh(null);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
    }

    public void refreshData(){
        // adapter stays null until initViews has run, so a swipe before the view exists does
        // nothing.
        if (adapter != null){
            adapter.refresh(null);
        }
    }

    /**
     * Must be called before onCreateView for the load-state helper to receive this layout.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout){
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
