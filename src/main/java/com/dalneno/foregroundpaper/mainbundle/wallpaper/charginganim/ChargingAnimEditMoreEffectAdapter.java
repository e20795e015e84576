/*
 * Shows a paged grid of charging-animation effect thumbnails, fetched ten per page from
 * EffectDataSource with load-more turned on. The base adapter calls loadData for each page; when
 * the first page loads successfully, an id-0 placeholder is put at its head, and onBindItem draws
 * that entry from a local drawable instead of a URL. addIfNew acts as the item filter, and the
 * loadedIds set lets only the first item with each id through. refresh empties that set before
 * reloading, and a tap on a cell goes to whatever listener setListener stored.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.charginganim;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.ItemFilter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.diy.make.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import felinkad.util.DensityUtils;
import felinkad.data.DataResult;
import felinkad.app.AppContext;
import felinkad.api.EffectDataSource;
import felinkad.model.ChargingAnimEffect;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChargingAnimEditMoreEffectAdapter extends EnhanceRecyclerAdapter<ChargingAnimEffect> implements ItemFilter<ChargingAnimEffect> {

    private OnEffectClickListener listener;

    public interface OnEffectClickListener {
        void onEffectClick(ChargingAnimEffect effect);
    }

    /**
     * Ids accepted by addIfNew since the last refresh; it spans all pages, so an id seen on page 1
     * is rejected again on page 3.
     */
    private Set<Integer> loadedIds = new HashSet<>();

    private static BaseRecyclerAdapter.LayoutProvider itemProvider = new BaseRecyclerAdapter.LayoutProvider() {
        @Override
        public int getViewType(int position) {
            return 0;
        }

        @Override
        public int getLayoutId(int position) {
            return R.layout.charging_anim_edit_more_item;
        }
    };

    /**
     * Edge of each square icon in pixels; the constructor always overwrites this, so 55 is never
     * used for binding.
     */
    private int itemSize = 55;

    public ChargingAnimEditMoreEffectAdapter(Context context, int lineItemCount, int itemSpacing) {
        super(context, itemProvider);
        setItemFilter(this);
        setPageSize(10);
        setLoadMoreEnabled(true);
        // Screen width minus 10dp of padding on each side and itemSpacing on both sides of every
        // cell, split evenly; e.g. 1080px wide, 10dp as 30px, 4 per line, spacing 10: (1080 - 60 -
        // 80) / 4 = 235px, with integer division dropping any remainder.
        itemSize = (DensityUtils.getScreenWidth(context) - DensityUtils.dipToPx(context, 10) * 2 - lineItemCount * itemSpacing * 2) / lineItemCount;
    }

    @Override
    public void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        final ChargingAnimEffect effect = super.getItem(position);
        RoundImageView roundImageView = (RoundImageView) holder.getView(R.id.iv_icon);
        // The cast needs the icon's parent in the item layout to be a FrameLayout, or binding
        // throws.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) roundImageView.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        roundImageView.setLayoutParams(layoutParams);
        roundImageView.setRadius(DensityUtils.dipToPx(AppContext.getContext(), 4));
        // Id 0 is the placeholder from loadData, which has no icon URL of its own.
        if (effect.id == 0) {
            roundImageView.setImageResource(R.drawable.charging_ani_effect_default);
        } else {
            ImageLoader.getInstance().displayImage(effect.iconUrl, roundImageView);
        }
        //设置item点击事件
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEffectClick(effect);
                }
            }
        });
    }

    @Override
    protected DataResult<ChargingAnimEffect> loadData(Bundle source) {
        DataResult<ChargingAnimEffect> result = EffectDataSource.getChargingAnimEffects(pageIndex, pageSize);
        // The placeholder is added only to a successful first page that has an item list, so it
        // appears once, at the head, and not again on later pages.
        if (result != null && result.getStatus() != null && result.getStatus().isSuccess() && result.items != null
                && 1 == pageIndex) {
            ChargingAnimEffect defaultEffect = new ChargingAnimEffect();
            defaultEffect.id = 0;
            result.items.add(0, defaultEffect);
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public void refresh(Bundle source) {
        loadedIds.clear();
        super.refresh(source);
    }

    @Override
    public boolean addIfNew(List<ChargingAnimEffect> dataSet, ChargingAnimEffect data) {
        // Null items and repeated ids are rejected; the first copy of an id records it, so later
        // copies are filtered out.
        if (null != data && !loadedIds.contains(data.id)) {
            loadedIds.add(data.id);
            return true;
        }
        return false;
    }

    public void setListener(OnEffectClickListener listener) {
        this.listener = listener;
    }
}
