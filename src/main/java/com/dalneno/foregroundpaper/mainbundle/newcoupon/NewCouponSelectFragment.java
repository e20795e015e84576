/*
 * Hosts the coupon picker and returns the user's choice to the calling activity. It reads the
 * preselected coupon from its arguments, builds the toolbar with back and exchange actions, and
 * hooks NewCouponSelectAdapter into a one-column list with swipe refresh, load-more and a load
 * state view. Tapping a valid row, including the "none" entry, puts that bean in the result intent
 * under the same key as the argument and finishes the activity; tapping an invalid row only
 * reports an event. From onCreate to onDestroy it listens for the refresh event, which
 * ObtainNewCouponFragment posts after a coupon is claimed, and reloads the list when it arrives.
 */
package com.dalneno.foregroundpaper.mainbundle.newcoupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bean.NewCouponBean;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnLoadMoreListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import felinkad.app.AppContext;

public class NewCouponSelectFragment extends BaseFragment implements View.OnClickListener,
        LoadStateView.OnRetryListener, EventListener {

    private RecyclerView                recyclerView;
    private LoadStateView               loadStateView;
    private SwipeRefreshLayout          swipeRefreshLayout;

    private NewCouponSelectAdapter       adapter;
    private NewCouponBean               selectedCoupon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view.
        View view = inflater.inflate(R.layout.new_coupon_select_list, null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Same key as the result extra set on item click. A missing value leaves
            // selectedCoupon null, so "none" starts checked.
            selectedCoupon = bundle.getParcelable("extra_param_new_coupon_bean");
        }

        // Runs after the argument is read because the adapter is built with selectedCoupon.
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        LoadingToolbarHelper.setTitle(toolbar, getString(R.string.new_coupon_title));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller receives RESULT_CANCELED.
                getActivity().finish();
            }
        });
        toolbar.inflateMenu(R.menu.toolbar_new_coupon_exchange_menu);
        // The exchange item uses a custom action view. The click goes on its inner text view,
        // which opens the exchange screen and reports an event.
        final MenuItem exchangeItem = toolbar.getMenu().findItem(R.id.action_exchange);
        View customView = exchangeItem.getActionView();
        View exchangeView = customView.findViewById(R.id.tv_new_coupon_exchange_menu);
        exchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExchangeCouponActivity.start(getContext());
                EventReporter.report(AppContext.getContext(), 82710001,
                        R.string.select_new_coupon_jump_to_exchange);
            }
        });

        recyclerView = view.findViewById(R.id.recycler_view);
        loadStateView = view.findViewById(R.id.load_state_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        view.findViewById(R.id.tv_jump_to_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyNewCouponActivity.start(AppContext.getApplicationContext());
                EventReporter.report(AppContext.getContext(), 82710001,
                        R.string.select_new_coupon_click_use);
            }
        });

        // Span count 1 with vertical orientation gives a plain single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        GridItemDecoration decoration = new GridItemDecoration();
        decoration.setSpacing(5, 5, 5, 5, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        adapter = new NewCouponSelectAdapter(getActivity(), selectedCoupon);
        recyclerView.setAdapter(adapter);

        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);
        // nextPage is set to one past the adapter's page index, read before any load has run.
        nextPage = adapter.getPageIndex() + 1;
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.refresh(null);
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.loadMore(null);
            }
        });
        // Hands the state view and swipe layout to the adapter's load state helper.
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, swipeRefreshLayout));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, int viewType) {
                // Looks up the bean for the clicked position. A null bean makes the click do
                // nothing.
                NewCouponBean bean = adapter.getCoupon(position);
                if (bean != null) {
                    // Invalid coupons cannot be chosen. The tap is only reported.
                    if (!bean.isValid()) {
                        EventReporter.report(AppContext.getContext(), 82710001,
                                R.string.select_new_coupon_click_invalid);
                        return;
                    }
                    // A detached fragment has no activity to receive the result, so the click
                    // stops here.
                    if (getActivity() == null) {
                        return;
                    }
                    EventReporter.report(AppContext.getContext(), 82710001,
                            R.string.select_new_coupon_select);
                    Intent intent = new Intent();
                    // Same key the caller used for the argument, so it reads the choice back from
                    // the same extra.
                    intent.putExtra("extra_param_new_coupon_bean", bean);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
        // First load, started only after the listeners and load state helper are attached.
        adapter.refresh(null);
    }

    @Override
    public void onRetry() {
        // Retry and reload both restart from the first page through refresh, which also clears the
        // adapter's loadedIds.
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

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not just its view's, and removed in onDestroy.
        // An event can therefore arrive before onCreateView has built the adapter.
        EventCenter.getInstance().register("event_refresh_new_coupon_list", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister("event_refresh_new_coupon_list", this);
    }

    @Override
    public void onEvent(String id, Bundle bundle) {
        if ("event_refresh_new_coupon_list".equals(id)) {
            // Null until initViews runs, so an early event is ignored.
            if (adapter != null) {
                adapter.refresh(null);
            }
        }
    }
}
