/*
 * Loads the VIP order list a page at a time: loadData asks VipInfoRequest for the current page,
 * waits for the answer and copies its status, items, hasMore and total into the DataResult the
 * base adapter uses. onBindItem shows a row's product, time, formatted price and order id.
 */
package com.dalneno.foregroundpaper.mainbundle.vip.adapter;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.vip.PageData;
import com.dalneno.foregroundpaper.mainbundle.vip.VipInfoRequest;
import com.dalneno.foregroundpaper.mainbundle.vip.VipRecord;

import felinkad.data.DataResult;
import felinkad.util.CommonUtils;

/** The signed-in user's VIP orders, newest first, a page at a time through VipInfoRequest. */
public class VipOrderListAdapter extends EnhanceRecyclerAdapter<VipRecord> {
    private final VipInfoRequest request = new VipInfoRequest();

    public VipOrderListAdapter(Context context, int layoutRes) {
        super(context, layoutRes, true);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected DataResult<VipRecord> loadData(Bundle args) {
        Bundle params = new Bundle();
        // pageIndex and pageSize are the base adapter's paging state.
        params.putInt("page", pageIndex);
        params.putInt("size", pageSize);
        // blockingFirst holds the calling thread until the first result arrives, and throws if the
        // stream errors or ends empty.
        DataResult<PageData<VipRecord>> answer = request.request(mContext, params).blockingFirst();
        DataResult<VipRecord> result = new DataResult<>();
        result.getStatus().setCode(answer.getStatus().getCode());
        result.getStatus().setMessage(answer.getStatus().getMessage());
        PageData<VipRecord> page = (PageData<VipRecord>) answer.data;
        // A null page leaves the result with only the copied status and no items.
        if (page != null) {
            result.items.addAll(page.items);
            result.setHasMore(page.hasMore);
            result.getPageInfo().totalCount = page.totalCount;
        }
        return result;
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
        VipRecord record = getItem(position);
        holder.setText(R.id.tv_order_product, record.productName);
        holder.setText(R.id.tv_order_time, record.time);
        holder.setText(R.id.tv_order_price, mContext.getString(R.string.vip_order_price,
                CommonUtils.formatPrice(String.valueOf(record.price))));
        holder.setText(R.id.tv_order_id, mContext.getString(R.string.vip_order_id, record.orderId));
    }
}
