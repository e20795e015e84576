/*
 * Shows the list of claimable coupons and claims one when its receive button is tapped.
 * receiveCoupon makes the claim call on a ThreadPool worker and then handles the result on the UI
 * thread. When the result's state is 1, the returned content is parsed into a NewCouponBean, a
 * success dialog appears, the row is removed and the refresh event is posted for
 * NewCouponSelectFragment. Any other outcome shows a toast. The swipe layout is not looked up in
 * this fragment's layout; the host passes it in through setSwipeRefreshLayout, and the load state
 * helper gets whatever is set when initViews runs.
 */
package com.dalneno.foregroundpaper.mainbundle.newcoupon;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bean.NewCouponBean;
import com.dalneno.corelib.bean.ReceivableCouponBean;
import com.dalneno.corelib.bean.ReceiveCouponResult;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.rv.OnLoadMoreListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;

import felinkad.api.CouponApi;
import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.CommonUtils;
import felinkad.util.DensityUtils;
import felinkad.util.ThreadPool;

public class ObtainNewCouponFragment extends BaseFragment implements View.OnClickListener,
        LoadStateView.OnRetryListener {

    private RecyclerView                recyclerView;
    private LoadStateView               loadStateView;
    private SwipeRefreshLayout          swipeRefreshLayout;

    private ObtainNewCouponAdapter      adapter;

    public static ObtainNewCouponFragment newInstance() {
        ObtainNewCouponFragment fragment = new ObtainNewCouponFragment();
        Bundle args = new Bundle();
        // The arguments bundle is always empty.
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_coupon_list_with_swipe_list_netscroll, null);

        Bundle bundle = getArguments();
        if (bundle != null) {

        }

        initViews(view);
        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        loadStateView = view.findViewById(R.id.load_state_view);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        GridItemDecoration decoration = new GridItemDecoration();
        decoration.setSpacing(5, 5, 5, 5, true);
        //RecyclerView已外层FrameLayout占位, 需特殊处理其自身布局尺寸
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // DensityUtils turns 5dp into pixels for the screen's density, for both side margins.
        layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dip2px(getActivity(), 5);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(decoration);
        adapter = new ObtainNewCouponAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);
        // nextPage is set to one past the adapter's page index, read before any load has run.
        nextPage = adapter.getPageIndex() + 1;

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.loadMore(null);
            }
        });
        // swipeRefreshLayout is null here unless the host set it before this fragment's view was
        // created.
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, swipeRefreshLayout));
        adapter.setReceiveListener(new ObtainNewCouponAdapter.OnCouponReceiveListener() {
            @Override
            public void onCouponReceive(ReceivableCouponBean bean) {
                receiveCoupon(bean);
                // Reported on every tap, before the claim result is known.
                EventReporter.report(AppContext.getContext(), 82710000,
                        R.string.my_new_coupon_click_receive);
            }
        });
        adapter.refresh(null);
    }

    private void receiveCoupon(final ReceivableCouponBean bean) {
        // The network call runs off the main thread. All view and toast work goes back through
        // runOnUiThread.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final DataResult<ReceiveCouponResult> receiveResponse = CouponApi.receiveCoupon(bean.couponId, bean.receiveKey);
                AppContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response, status or data, or a status that is not success, all
                        // lead to the generic failure toast.
                        if (receiveResponse != null && receiveResponse.getStatus() != null
                                && receiveResponse.data != null && receiveResponse.getStatus().isSuccess()) {

                            ReceiveCouponResult couponDto = (ReceiveCouponResult) receiveResponse.data;
                            if (1 == couponDto.state) {  //領取成功
                                // On success, content is parsed as the claimed coupon. If it
                                // parses to null, the dialog does not appear, but the row is still
                                // removed and the event still posted.
                                NewCouponBean couponBean = NewCouponBean.fromJson(couponDto.content);
                                showReceiveSuccessDialog(couponBean);
                                adapter.removeCoupon(bean);
                                // Tells NewCouponSelectFragment, which listens for this id, to
                                // reload its list.
                                EventCenter.getInstance().post("event_refresh_new_coupon_list", null);
                            } else {//領取失敗
                                // On failure, content is shown after the localized failure text
                                // and a full-width comma.
                                Toast.makeText(AppContext.getApplicationContext(),
                                        AppContext.getResources().getString(R.string.new_coupon_exchange_fail) + "，" + couponDto.content,
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            Toast.makeText(AppContext.getApplicationContext(), R.string.common_request_fail,
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }
                });
            }
        });
    }

    /**
     * A null bean, or a fragment no longer attached, shows nothing. The dialog cannot be cancelled,
     * so only the confirm button closes it.
     */
    private void showReceiveSuccessDialog(final NewCouponBean bean) {
        if (bean == null || getContext() == null) {
            return;
        }
        final View dialogView = View.inflate(getContext(), R.layout.dialog_new_coupon_receive_success, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.FLDefaultAlert)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        // Same scaling as the list rows: a type 1 value of 0.8 shows as 8.0.
        double discount = bean.discountType == 1 ? bean.discountValue * 10.0 : bean.discountValue;   //打折type==1,调整discount
        TextView infoView = dialogView.findViewById(R.id.tv_new_coupon_dicount_info);
        // Type 0 uses the reduce string. Any other type uses the discount string. The formatted
        // value is the format argument.
        infoView.setText(AppContext.getResources().getString(bean.discountType == 0 ?
                R.string.new_coupon_supervip_reduce : R.string.new_coupon_supervip_discount,
                CommonUtils.formatNumber(String.valueOf(discount))));
        View okView = dialogView.findViewById(R.id.tv_confirm);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    // Opens the VIP charge screen, passing the coupon only if it is valid and null
                    // otherwise.
                    VipChargeActivity.start(getActivity(),
                            1,
                            bean.isValid() ? bean : null);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onRetry() {
        // Retry and reload both restart from the first page, which also clears loadedIds.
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

    public void refresh() {
        // Lets the host trigger a reload. Before initViews has run there is no adapter, and the
        // call does nothing.
        if (adapter != null) {
            adapter.refresh(null);
        }
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        // Must be called before onCreateView for the load state helper to receive this layout.
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
