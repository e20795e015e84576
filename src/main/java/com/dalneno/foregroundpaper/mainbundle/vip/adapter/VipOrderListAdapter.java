package com.dalneno.foregroundpaper.mainbundle.vip.adapter;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.vip.VipRecord;
import com.dalneno.http.HttpClient;

import felinkad.data.DataResult;
import felinkad.util.CommonUtils;

/** The signed-in user's VIP orders, newest first, a page at a time. */
public class VipOrderListAdapter extends EnhanceRecyclerAdapter<VipRecord> {

    public VipOrderListAdapter(Context context, int layoutRes) {
        super(context, layoutRes, true);
    }

    @Override
    protected DataResult<VipRecord> loadData(Bundle args) {
        return HttpClient.with(mContext).url(ApiPaths.VIP_CHECK_URL).param("page", pageIndex).param("size", pageSize)
                .build().executeList(VipRecord.class);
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
