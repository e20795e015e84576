/*
 * Backs the coupon picker list, loading each page from CouponApi.getMyCoupons using the base
 * adapter's pageIndex and pageSize. On the first page, loadData adds a made-up "no coupon" entry
 * with couponId -1 at the top. If a different coupon was passed in as the current choice, it goes
 * right after that entry. getItemViewType marks position 0 as the header type, so the layout
 * provider inflates the "none" layout there and onBindItem sends it to bindHeader, while other
 * data rows go through bindCoupon. The adapter registers itself as its own item filter, and
 * loadedIds keeps the couponIds that addIfNew has accepted until the next refresh.
 */
package com.dalneno.foregroundpaper.mainbundle.newcoupon;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.bean.NewCouponBean;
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

public class NewCouponSelectAdapter extends EnhanceRecyclerAdapter implements ItemFilter<NewCouponBean> {

    public static final int ITEM_TYPE_NORMAL = 0;
    /**
     * Header is one above normal, so 1. The layout provider and getItemViewType both switch on
     * these values, so they must stay distinct.
     */
    public static final int ITEM_TYPE_HEADER = ITEM_TYPE_NORMAL + 1;

    private Context                context;
    /**
     * Coupon chosen before this screen opened, possibly null. Null means the "none" entry starts
     * checked. Otherwise its selected flag is set true when the first page loads.
     */
    private NewCouponBean          selectedCoupon;
    /**
     * couponIds accepted so far by addIfNew. It is emptied in refresh so a reload starts with no
     * ids recorded.
     */
    private Set<Integer>           loadedIds   = new HashSet<>();
    /**
     * Static, so one provider is shared by every instance. It maps a view type to its row layout.
     */
    private static BaseRecyclerAdapter.LayoutProvider layoutProvider = new BaseRecyclerAdapter.LayoutProvider() {
        @Override
        public int getViewType(int itemViewType) {
            return 0;
        }

        @Override
        public int getLayoutId(int itemViewType) {
            // A view type other than normal or header falls through and returns 0.
            int layoutId = 0;
            switch (itemViewType) {
                case ITEM_TYPE_NORMAL:
                    layoutId = R.layout.item_new_coupon_select;
                    break;
                case ITEM_TYPE_HEADER:
                    layoutId = R.layout.item_new_coupon_select_none;
                    break;
            }
            return layoutId;
        }
    };

    public NewCouponSelectAdapter(Context context, NewCouponBean selectedCoupon) {
        super(context, layoutProvider);
        this.context = context;
        this.selectedCoupon = selectedCoupon;
        // From here on, the base adapter uses this adapter as its item filter.
        setItemFilter(this);
        setLoadMoreEnabled(true);
    }

    @Override
    public void onBindItem(BaseRecyclerViewHolder holder, int position) {
        // The base class binds first. A null bean leaves the row as the base left it.
        super.onBindItem(holder, position);
        NewCouponBean bean = getCoupon(position);
        if (bean != null) {
            // Chooses by the holder's view type, which getItemViewType set from the position: 0 is
            // the header, the rest are normal.
            switch (holder.getViewType()) {
                case ITEM_TYPE_NORMAL:
                    bindCoupon(holder, bean);
                    break;
                case ITEM_TYPE_HEADER:
                    bindHeader(holder, bean);
                    break;
            }
        }
    }

    private void bindHeader(BaseRecyclerViewHolder holder, NewCouponBean bean) {
        // The header row binds only its check icon and title. It has no discount, date or validity
        // views.
        holder.setImageResource(R.id.iv_coupon_select,
                bean.selected ? R.drawable.new_coupon_select_checked : R.drawable.new_coupon_select_unchecked);
        holder.setText(R.id.tv_coupon_title, bean.couponTitle);
    }

    private void bindCoupon(BaseRecyclerViewHolder holder, NewCouponBean bean) {
        holder.setData(bean);

        // Type 1 values are multiplied by ten, so 0.8 becomes 8.0. Any other type keeps its value,
        // so 20 stays 20.0.
        double discount = bean.discountType == 1 ? bean.discountValue * 10.0 : bean.discountValue;   //打折type==1,调整discount
        holder.setText(R.id.tv_coupon_discount_info, CommonUtils.formatNumber(String.valueOf(discount)));

        // Only types 0 and 1 switch the fixed and ratio labels.
        if (bean.discountType == 0) { //满减
            holder.setVisibility(R.id.tv_discount_type_fixed, View.VISIBLE);
            holder.setVisibility(R.id.tv_discount_type_ratio, View.GONE);
        } else if (bean.discountType == 1) {  //打折
            holder.setVisibility(R.id.tv_discount_type_fixed, View.GONE);
            holder.setVisibility(R.id.tv_discount_type_ratio, View.VISIBLE);
        }

        holder.setText(R.id.tv_coupon_title, bean.couponTitle);
        holder.setText(R.id.tv_coupon_valid_date_info, bean.validDateInfo);
        holder.setImageResource(R.id.iv_coupon_select,
                bean.selected ? R.drawable.new_coupon_select_checked : R.drawable.new_coupon_select_unchecked);
        // Invalid coupons hide the use label and check icon and show the reason after a localized
        // prefix.
        if (bean.isValid()) {
            holder.setVisibility(R.id.tv_coupon_invalid_reason, View.GONE);
            holder.setVisibility(R.id.tv_coupon_use, View.VISIBLE);
            holder.setVisibility(R.id.iv_coupon_select, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_coupon_invalid_reason, View.VISIBLE);
            holder.setText(R.id.tv_coupon_invalid_reason,
                    AppContext.getResources().getString(R.string.new_coupon_invalid_reason) + bean.invalidReason);
            holder.setVisibility(R.id.tv_coupon_use, View.GONE);
            holder.setVisibility(R.id.iv_coupon_select, View.GONE);
        }

        // Collapsed on every bind so a recycled holder does not keep another coupon's expanded
        // state.
        final TextView infoView = (TextView) holder.getView(R.id.tv_coupon_info);
        infoView.setText(bean.couponInfo);
        infoView.setVisibility(View.GONE);
        final TextView toggleView = (TextView) holder.getView(R.id.tv_coupon_info_toggle);
        toggleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_expand, 0);
        // Replaced on each bind. It captures this row's two views, so toggling only affects the
        // row it is on.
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
            }
        });
    }

    @Override
    public Object getItem(int pos) {
        return getCoupon(pos);
    }

    @Override
    protected DataResult<NewCouponBean> loadData(Bundle args) {
        // May return null. A null result is passed through unchanged, with no "none" row added.
        DataResult<NewCouponBean> result = CouponApi.getMyCoupons(101, pageIndex, pageSize);
        // Only the first page gets the made-up rows, so they appear once, at the top.
        if (1 == pageIndex) {
            // Leading "no coupon" entry on the first page
            NewCouponBean bean = new NewCouponBean();
            bean.couponId = -1;
            bean.couponTitle = AppContext.getResources().getString(R.string.new_coupon_select_none);
            bean.validState = 1;
            // "None" is checked when nothing was passed in, or when the passed coupon is itself
            // the "none" entry (id -1).
            if (selectedCoupon == null
                    || selectedCoupon.couponId == bean.couponId) {
                bean.selected = true;
            } else {
                bean.selected = false;
            }
            if (result != null) {
                if (result.getStatus().isSuccess()) {
                    // Index 0 holds "none" and index 1 the preselected coupon, which keeps "none"
                    // on the position getItemViewType treats as the header.
                    result.items.add(0, bean);
                    if (selectedCoupon != null && selectedCoupon.couponId != bean.couponId) {
                        result.items.add(1, selectedCoupon);
                        selectedCoupon.selected = true;
                    }
                } else {
                    // On a failed request the status is rewritten to code 0 with no more pages,
                    // and the "none" row is still added. Choosing "no coupon" therefore stays
                    // possible when loading fails.
                    result.getStatus().setHasMore(false);
                    result.getStatus().setCode(0);
                    result.items.add(0, bean);
                }
            }
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the data list keep the base class's view type.
        if (position >= getDataList().size()) return super.getItemViewType(position);
        return position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public NewCouponBean getCoupon(int position) {
        // A cast. An item that is not a NewCouponBean throws ClassCastException.
        return (NewCouponBean) super.getItem(position);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void refresh(Bundle args) {
        // Cleared before the base refresh so ids from the old list cannot cause reloaded coupons
        // to be rejected.
        loadedIds.clear();
        super.refresh(args);
    }

    public boolean addIfNew(List<NewCouponBean> newList, NewCouponBean coupon) {
        // A null coupon is rejected. The first time an id appears it is recorded and accepted. For
        // ids 5, 7, 5 the results are true, true, false.
        if (coupon != null && !loadedIds.contains(coupon.couponId)) {
            loadedIds.add(coupon.couponId);
            return true;
        }
        return false;
    }

}
