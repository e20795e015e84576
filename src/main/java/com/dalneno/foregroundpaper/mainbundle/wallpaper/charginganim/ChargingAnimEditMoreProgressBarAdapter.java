/*
 * Same paged grid as the effect list, but for charging-animation progress-bar styles fetched from
 * EffectDataSource ten per page. loadData puts an id-0 entry at the head of a successful first
 * page, and onBindItem shows a bundled default drawable for it instead of loading an icon URL.
 * addIfNew filters out any item whose id is already in loadedIds, and refresh clears those ids
 * before reloading. Each cell's tap goes to the listener given to setListener, if one is set.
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
import felinkad.model.ChargingAnimProgressBar;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChargingAnimEditMoreProgressBarAdapter extends EnhanceRecyclerAdapter<ChargingAnimProgressBar> implements ItemFilter<ChargingAnimProgressBar> {

    private OnProgressBarClickListener listener;

    public interface OnProgressBarClickListener {
        void onProgressBarClick(ChargingAnimProgressBar progressBar);
    }

    /**
     * Progress-bar ids that addIfNew has let through since the last refresh; checked for every
     * page, so duplicates across pages are dropped.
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
     * Square icon size in pixels; 55 is only a placeholder until the constructor computes the real
     * value.
     */
    private int itemSize = 55;

    public ChargingAnimEditMoreProgressBarAdapter(Context context, int lineItemCount, int itemSpacing) {
        super(context, itemProvider);
        setItemFilter(this);
        setPageSize(10);
        setLoadMoreEnabled(true);
        // Width left after 10dp of padding per side and itemSpacing on each side of every cell,
        // divided among lineItemCount cells; e.g. 720px, 10dp as 20px, 4 cells, spacing 10: (720 -
        // 40 - 80) / 4 = 150px.
        itemSize = (DensityUtils.getScreenWidth(context) - DensityUtils.dipToPx(context, 10) * 2 - lineItemCount * itemSpacing * 2) / lineItemCount;
    }

    @Override
    public void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        final ChargingAnimProgressBar progressBar = super.getItem(position);
        RoundImageView roundImageView = (RoundImageView) holder.getView(R.id.iv_icon);
        // Needs the icon to sit in a FrameLayout in the item layout, since the cast would
        // otherwise fail.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) roundImageView.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        roundImageView.setLayoutParams(layoutParams);
        roundImageView.setRadius(DensityUtils.dipToPx(AppContext.getContext(), 4));
        // Id 0 marks the local default entry from loadData, which carries no icon URL.
        if (progressBar.id == 0) {
            roundImageView.setImageResource(R.drawable.charging_ani_progressbar_default);
        } else {
            ImageLoader.getInstance().displayImage(progressBar.iconUrl, roundImageView);
        }
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The item captured at bind time is passed, so the listener gets the progress
                    // bar shown in this cell.
                    listener.onProgressBarClick(progressBar);
                }
            }
        });
    }

    @Override
    protected DataResult<ChargingAnimProgressBar> loadData(Bundle source) {
        DataResult<ChargingAnimProgressBar> result = EffectDataSource.getChargingAnimProgressBars(pageIndex, pageSize);
        // Only a successful page 1 with a non-null item list gets the default entry, which keeps
        // it at the head and single.
        if (result != null && result.getStatus() != null && result.getStatus().isSuccess() && result.items != null
                && 1 == pageIndex) {
            ChargingAnimProgressBar defaultProgressBar = new ChargingAnimProgressBar();
            defaultProgressBar.id = 0;
            result.items.add(0, defaultProgressBar);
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
    public boolean addIfNew(List<ChargingAnimProgressBar> dataSet, ChargingAnimProgressBar data) {
        // Null or already-seen ids return false; a new id is recorded, so only its first
        // occurrence is kept.
        if (null != data && !loadedIds.contains(data.id)) {
            loadedIds.add(data.id);
            return true;
        }
        return false;
    }

    public void setListener(OnProgressBarClickListener listener) {
        this.listener = listener;
    }
}
