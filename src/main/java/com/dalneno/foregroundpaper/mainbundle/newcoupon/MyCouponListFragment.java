/*
 * Shows the signed-in user's coupons in a paged list. The EnhanceRecyclerAdapter calls loadData
 * with its own pageIndex and pageSize, bindCoupon fills each row, and the use button opens
 * VipChargeActivity with that coupon. A reload starts from four places: retry on the load-state
 * view, the refresh event, the host's pull-to-refresh calling refresh(), and the first
 * onCreateView. The host must inject its SwipeRefreshLayout before the view is created, because
 * the load-state helper takes it there.
 */
package com.dalneno.foregroundpaper.mainbundle.newcoupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.bean.NewCouponBean;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;

import felinkad.api.CouponApi;
import felinkad.data.DataResult;
import felinkad.util.CommonUtils;

/** The "my coupons" tab. */
public class MyCouponListFragment extends BaseFragment implements LoadStateView.OnRetryListener, EventListener {

    /**
     * Owned by the host activity and shared with the other tab; if still null at onCreateView, the
     * helper gets null.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private EnhanceRecyclerAdapter<NewCouponBean> adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life rather than the view's, so an event can arrive
        // before the adapter exists; refresh guards that case.
        EventCenter.getInstance().register("event_refresh_new_coupon_list", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister("event_refresh_new_coupon_list", this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_coupon_list_with_swipe_list_netscroll, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EnhanceRecyclerAdapter<NewCouponBean>(getActivity(), R.layout.item_new_coupon, true) {
            @Override
            protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
                bindCoupon(holder, getItem(position));
            }

            @Override
            protected DataResult<NewCouponBean> loadData(Bundle args) {
                // Called by the adapter for each page, with its own page fields.
                return CouponApi.getMyCoupons(101, pageIndex, pageSize);
            }
        };
        adapter.setOnItemViewClickListener(R.id.tv_coupon_use, (parent, itemView, position, viewId) ->
                VipChargeActivity.start(getActivity(), 1, adapter.getItem(position)));
        recyclerView.setAdapter(adapter);
        LoadStateView loadStateView = view.findViewById(R.id.load_state_view);
        loadStateView.setOnRetryListener(this);
        // Links the adapter's loading state to the retry view and the shared swipe indicator.
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, swipeRefreshLayout));
        // The first load starts as soon as the view is built.
        adapter.refresh(null);
        return view;
    }

    private void bindCoupon(BaseRecyclerViewHolder holder, NewCouponBean bean) {
        // For ratio coupons (type 1) the value is multiplied by ten, so 0.85 shows as "8.5" before
        // formatNumber; fixed coupons (type 0) show the value as is.
        double discount = bean.discountType == 1 ? bean.discountValue * 10.0 : bean.discountValue;
        holder.setText(R.id.tv_coupon_discount_info, CommonUtils.formatNumber(String.valueOf(discount)));
        // Only one type label shows at a time; a discountType other than 0 or 1 shows neither.
        holder.setVisibility(R.id.tv_discount_type_fixed, bean.discountType == 0 ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.tv_discount_type_ratio, bean.discountType == 1 ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_coupon_title, bean.couponTitle);
        // Invalid coupons show the invalid-reason label plus invalidReason instead of the validity
        // dates, and their use button is hidden.
        holder.setText(R.id.tv_coupon_valid_date_info, bean.isValid() ? bean.validDateInfo
                : getString(R.string.new_coupon_invalid_reason) + bean.invalidReason);
        holder.setVisibility(R.id.tv_coupon_use, bean.isValid() ? View.VISIBLE : View.GONE);
        // This tab lists coupons already owned, so the receive button and the info toggle are
        // hidden and the full info is always shown.
        holder.setVisibility(R.id.tv_coupon_receive, View.GONE);
        holder.setText(R.id.tv_coupon_info, bean.couponInfo);
        holder.setVisibility(R.id.tv_coupon_info, View.VISIBLE);
        holder.setVisibility(R.id.tv_coupon_info_toggle, View.GONE);
    }

    @Override
    public void onRetry() {
        refresh();
    }

    @Override
    public void onEvent(String event, Bundle data) {
        refresh();
    }

    public void refresh() {
        // The adapter is null until onCreateView, so a swipe or event that comes earlier is
        // ignored.
        if (adapter != null) {
            adapter.refresh(null);
        }
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
