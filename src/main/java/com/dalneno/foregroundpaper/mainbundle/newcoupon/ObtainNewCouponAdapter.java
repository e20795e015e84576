/*
 * Lists coupons that can still be claimed, loading pages from CouponApi.getReceivableCoupons with
 * every row using one layout. Each row's receive button passes its bean to the listener the owning
 * fragment sets, and the fragment makes the claim call. After a successful claim, removeCoupon
 * drops the coupon from the data list and from loadedIds and redraws the list. loadedIds keeps the
 * couponIds that addIfNew has accepted and is emptied on refresh.
 */
package com.dalneno.foregroundpaper.mainbundle.newcoupon;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bean.ReceivableCouponBean;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.ItemFilter;
import com.dalneno.foregroundpaper.mainbundle.R;

import felinkad.api.CouponApi;
import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.CommonUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ObtainNewCouponAdapter extends EnhanceRecyclerAdapter implements ItemFilter<ReceivableCouponBean> {

    private Context            context;
    private Set<Long>          loadedIds = new HashSet<>();
    private OnCouponReceiveListener  receiveListener;
    /**
     * Every view type gets the same row layout.
     */
    private static BaseRecyclerAdapter.LayoutProvider layoutProvider = new BaseRecyclerAdapter.LayoutProvider() {
        @Override
        public int getViewType(int itemViewType) {
            return 0;
        }

        @Override
        public int getLayoutId(int itemViewType) {
            return R.layout.item_new_coupon;
        }
    };

    /**
     * Implemented by the fragment, which makes the claim request.
     */
    public interface OnCouponReceiveListener {
        void onCouponReceive(ReceivableCouponBean bean);
    }

    public ObtainNewCouponAdapter(Context context) {
        super(context, layoutProvider);
        this.context = context;
        setItemFilter(this);
        setLoadMoreEnabled(true);
    }

    @Override
    public void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        final ReceivableCouponBean bean = getCoupon(position);

        if (bean != null) {
            bindItem(holder, bean);
        }
    }

    private void bindItem(BaseRecyclerViewHolder holder, final ReceivableCouponBean bean) {
        holder.setData(bean);

        // Type 1 values are multiplied by ten, so 0.75 becomes 7.5. Type 0 amounts stay as they
        // are.
        double discount = bean.discountType == 1 ? bean.discountValue * 10.0 : bean.discountValue;   //打折type==1,调整discount
        holder.setText(R.id.tv_coupon_discount_info, CommonUtils.formatNumber(String.valueOf(discount)));

        if (bean.discountType == 0) { //满减
            holder.setVisibility(R.id.tv_discount_type_fixed, View.VISIBLE);
            holder.setVisibility(R.id.tv_discount_type_ratio, View.GONE);
        } else if (bean.discountType == 1) {  //打折
            holder.setVisibility(R.id.tv_discount_type_fixed, View.GONE);
            holder.setVisibility(R.id.tv_discount_type_ratio, View.VISIBLE);
        }

        holder.setText(R.id.tv_coupon_title, bean.couponTitle);
        holder.setText(R.id.tv_coupon_valid_date_info, bean.validDateInfo);
        // Claimable rows always show the receive label and never the use label.
        holder.setVisibility(R.id.tv_coupon_use, View.GONE);
        holder.setVisibility(R.id.tv_coupon_receive, View.VISIBLE);
        holder.setOnClickListener(R.id.tv_coupon_receive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping receive does nothing.
                if (receiveListener != null) {
                    receiveListener.onCouponReceive(bean);
                }
            }
        });
        final TextView infoView = (TextView) holder.getView(R.id.tv_coupon_info);
        infoView.setText(bean.couponInfo);
        // Collapsed on every bind so a recycled holder does not keep another coupon's expanded
        // state.
        infoView.setVisibility(View.GONE);
        final TextView toggleView = (TextView) holder.getView(R.id.tv_coupon_info_toggle);
        toggleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_expand, 0);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoView.getVisibility() == View.VISIBLE) {
                    infoView.setVisibility(View.GONE);
                    toggleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_expand, 0);
                } else {
                    infoView.setVisibility(View.VISIBLE);
                    toggleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_collapse, 0);
                }
                // Reported on both expand and collapse.
                EventReporter.report(AppContext.getContext(), 82710000,
                        R.string.my_new_coupon_click_toggle_info);
            }
        });
    }

    @Override
    public Object getItem(int pos) {
        return getCoupon(pos);
    }

    @Override
    protected DataResult<ReceivableCouponBean> loadData(Bundle args) {
        return CouponApi.getReceivableCoupons(101, 1,  pageIndex, pageSize);
    }

    @Override
    public int getItemViewType(int position) {
        // Every data row is type 0. Positions past the data keep the base class's type.
        if (position >= getDataList().size()) return super.getItemViewType(position);
        return 0;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public ReceivableCouponBean getCoupon(int position) {
        return (ReceivableCouponBean) super.getItem(position);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void removeCoupon(ReceivableCouponBean coupon) {
        // Removes by equals. Dropping the id from loadedIds means addIfNew will accept this coupon
        // again if a later load returns it.
        getDataList().remove(coupon);
        loadedIds.remove(coupon.couponId);
        // Redraws every row instead of notifying one removal.
        notifyDataSetChanged();
    }

    @Override
    public void refresh(Bundle args) {
        // Cleared before the base refresh so reloaded coupons are not rejected as already seen.
        loadedIds.clear();
        super.refresh(args);
    }

    public boolean addIfNew(List<ReceivableCouponBean> newList, ReceivableCouponBean coupon) {
        // A null coupon is rejected. Only the first coupon with a given id is recorded and
        // accepted.
        if (coupon != null && !loadedIds.contains(coupon.couponId)) {
            loadedIds.add(coupon.couponId);
            return true;
        }
        return false;
    }

    public void setReceiveListener(OnCouponReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }

}
