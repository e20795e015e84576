/*
 * Shows a selectable list of charging progress bars, loaded one page at a time from
 * EffectDataSource, in a RecyclerView. Tapping a row either applies it at once or starts a
 * download through EffectCache. When the download broadcast reports that an item finished, the
 * item is processed on a worker thread, then marked done and rebound on the UI thread. Selection
 * is held in two places: each item's selected flag and the selectedItem reference, and selectItem
 * keeps them in step. The constructor registers a broadcast receiver, so the owner must call
 * unregisterDownloadReceiver when it is done with the adapter.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.charginganim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.ItemFilter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.diy.make.view.RoundImageView;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import felinkad.api.EffectDataSource;
import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.model.ChargingAnimProgressBar;
import felinkad.util.DensityUtils;
import felinkad.util.ThreadPool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists charging progress bars with a built-in default entry (id 0) at position 0. Rows are
 * de-duplicated by id through addIfNew, and a download broadcast updates rows when a download
 * finishes.
 */
public class ChargingAnimProgressBarSelectAdapter extends EnhanceRecyclerAdapter implements ItemFilter<ChargingAnimProgressBar> {
    /**
     * Id of the built-in entry, which shows a bundled drawable and never needs a download.
     */
    public static final int DEFAULT_PROGRESS_BAR_ID = 0;
    /**
     * onItemClick applies this id without a download, like the default id, but no item with this
     * id is created here.
     */
    public static final int NONE_PROGRESS_BAR_ID = -1;

    /**
     * Every position uses view type 0 and the same row layout, and onBindItem binds only type 0.
     */
    private static final BaseRecyclerAdapter.LayoutProvider itemTypeProvider = new BaseRecyclerAdapter.LayoutProvider() {
        @Override
        public int getViewType(int position) {
            return 0;
        }

        @Override
        public int getLayoutId(int position) {
            return R.layout.charging_anim_select_item;
        }
    };

    private Context context;
    private ChargingAnimProgressBarSelectAdapter.ProgressBarDownloadReceiver downloadReceiver;
    /**
     * Ids, as strings, that addIfNew has accepted since the last refresh.
     */
    private Set<String> addedKeys = new HashSet<>();
    private EffectSelectListener listener;
    /**
     * Item applied last, or the default entry after construction or after page 1 loads.
     */
    private ChargingAnimProgressBar selectedItem;

    /**
     * The list starts with the default entry already selected, before any data loads, and
     * load-more is switched off.
     */
    public ChargingAnimProgressBarSelectAdapter(Context context) {
        super(context, itemTypeProvider);
        this.context = context;

        setItemFilter(this);
        setPageSize(10);
        setLoadMoreEnabled(false);

        registerDownloadReceiver();

        ChargingAnimProgressBar defaultItem = new ChargingAnimProgressBar();
        defaultItem.id = DEFAULT_PROGRESS_BAR_ID;
        defaultItem.selected = true;
        selectedItem = defaultItem;
        // The default entry is added straight to the data list and does not pass through addIfNew,
        // so its id is not in addedKeys.
        getDataList().add(0, defaultItem);
        notifyDataSetChanged();
    }


    /**
     * The null check keeps the receiver from being registered twice on mContext.
     */
    public void registerDownloadReceiver() {
        if (downloadReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadHelper.ACTION_DOWNLOAD_STATE);
            downloadReceiver = new ChargingAnimProgressBarSelectAdapter.ProgressBarDownloadReceiver();
            mContext.registerReceiver(downloadReceiver, filter);
        }
    }


    /**
     * Call this before the owning context goes away, so the receiver registered on mContext
     * is released.
     */
    public void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            mContext.unregisterReceiver(downloadReceiver);
        }
    }

    public void setListener(EffectSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        switch (holder.getViewType()) {
            case 0:
                // The cast getItem can return null, in which case the row is not bound.
                ChargingAnimProgressBar item = getItem(position);
                if (item != null) {
                    bindItem(holder, position, item);
                }

                break;
        }
    }

    private void bindItem(BaseRecyclerViewHolder holder, int position, ChargingAnimProgressBar item) {
        holder.setData(item);
        // The check mark shows only on rows whose selected flag is set, and selectItem keeps that
        // flag current.
        holder.setVisibility(R.id.iv_selected, item.selected ? View.VISIBLE : View.GONE);

        RoundImageView icon = (RoundImageView) holder.getView(R.id.iv_icon);
        // The 3dp corner radius is converted to pixels for the current screen density.
        icon.setRadius(DensityUtils.dipToPx(AppContext.getContext(), 3F));

        ImageView downloadingView = (ImageView) holder.getView(R.id.iv_downloading);
        // The built-in entry uses a bundled drawable, so it never shows the downloading indicator.
        if (item.id == DEFAULT_PROGRESS_BAR_ID) {
            icon.setImageResource(R.drawable.charging_ani_progressbar_default);
            icon.setBackground(null);
            downloadingView.setVisibility(View.GONE);
        } else {
            icon.setBackground(null);
            ImageLoader.getInstance().displayImage(item.iconUrl, icon);
            // State 2 is set by the receiver after processing and state 1 by onItemClick. Recycled
            // rows may still carry a spinning indicator, so each hidden case also clears the
            // animation.
            if (EffectCache.isDownloaded(item) || item.downloadState == 2) {
                downloadingView.setVisibility(View.GONE);
                downloadingView.clearAnimation();
            } else if (item.downloadState == 1) {
                downloadingView.setVisibility(View.VISIBLE);
                downloadingView.setImageResource(R.drawable.music_select_downloading);
                EffectCache.startLoadingAnimation(downloadingView);
            } else {
                downloadingView.setVisibility(View.GONE);
                downloadingView.clearAnimation();
            }
        }
    }

    /**
     * Already-downloaded, built-in and none entries are selected and reported as applied. Any
     * other item starts downloading, is set to state 1 so it rebinds with the spinner, and the
     * selection stays as it was.
     */
    public void onItemClick(ChargingAnimProgressBar item, int pos) {
        if (EffectCache.isDownloaded(item) || item.id == NONE_PROGRESS_BAR_ID || item.id == DEFAULT_PROGRESS_BAR_ID) {
            selectItem(item.id);
            if (listener != null) {
                listener.onProgressBarApplied(item, pos);
            }
        } else {
            EffectCache.download(item);
            item.downloadState = 1;
            // The whole list is rebound because only the item object is known here, not its row.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onProgressBarDownloadStarted(item, pos);
            }
        }
    }

    @Override
    protected DataResult<ChargingAnimProgressBar> loadData(Bundle args) {
        // On a successful first page, a new default entry is put in front and becomes
        // selectedItem, so a refresh resets the selection to the default. A null or failed result
        // is passed on unchanged.
        DataResult<ChargingAnimProgressBar> r = EffectDataSource.getChargingProgressBars(this.pageIndex, this.pageSize);
        if (r != null && r.getStatus() != null && r.getStatus().isSuccess() && r.items != null) {
            if (1 == this.pageIndex) {
                ChargingAnimProgressBar defaultItem = new ChargingAnimProgressBar();
                defaultItem.id = DEFAULT_PROGRESS_BAR_ID;
                defaultItem.selected = true;
                selectedItem = defaultItem;
                r.items.add(0, defaultItem);
            }
        }

        return r;
    }

    @Override
    public void onLoadFinished(int selectPosition, DataResult result) {
        super.onLoadFinished(selectPosition, result);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public ChargingAnimProgressBar getItem(int position) {
        return (ChargingAnimProgressBar) super.getItem(position);
    }

    @Override
    public void refresh(Bundle args) {
        // Keys are cleared before reloading, so ids seen in the previous load are not rejected as
        // duplicates.
        addedKeys.clear();
        super.refresh(args);
    }

    /**
     * Keeps only the first item seen for each id, compared as a string. The dataSource argument is
     * not read, and refresh clears the keys.
     */
    public boolean addIfNew(List<ChargingAnimProgressBar> dataSource, ChargingAnimProgressBar item) {
        if (item != null && !addedKeys.contains(String.valueOf(item.id))) {
            addedKeys.add(String.valueOf(item.id));
            return true;
        }

        return false;
    }

    public ChargingAnimProgressBar getSelectedItem() {
        return selectedItem;
    }

    /**
     * Example: with ids [0, 5, 7], selectItem(7) clears the rows with ids 0 and 5 and makes row 7
     * selectedItem. If no id matches, selectedItem ends up null. On an empty list the method
     * returns early and leaves selectedItem unchanged.
     */
    public void selectItem(int id) {
        if (getItemCount() <= 0) return;

        this.selectedItem = null;

        for (int index = 0; index < getItemCount(); index++) {
            ChargingAnimProgressBar item = getItem(index);
            if (item != null)
                if (item.id == id) {
                    item.selected = true;
                    selectedItem = item;
                } else {
                    item.selected = false;
                }
        }

        notifyDataSetChanged();
    }

    /**
     * An existing row with the same id is reused at its own index. Otherwise the item goes in at
     * index 1: with ids [0, 5], adding 9 gives [0, 9, 5] and returns 1. The list must hold at
     * least one entry, or inserting at index 1 throws.
     */
    public int addItem(ChargingAnimProgressBar item) {
        boolean exists = false;
        // a new item goes right after the first entry
        int pos = 1;

        for (int index = 0; index < getItemCount(); index++) {
            ChargingAnimProgressBar ele = getItem(index);
            if (ele != null && ele.id == item.id) {
                exists = true;
                pos = index;
                // From here on the row object already in the list is used, so download state and
                // the selected flag change on the row that is shown.
                item = ele;
                break;
            }
        }

        if (!exists) {
            getDataList().add(pos, item);
        }

        // Adding an item also applies it or starts its download, just like a tap.
        onItemClick(item, pos);

        return pos;
    }

    /**
     * Rows are matched by the identification extra in the form id_version, so id 12 at version 3
     * matches "12_3". The state extra defaults to 6 when it is missing, and only STATE_FINISHED is
     * acted on.
     */
    public class ProgressBarDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String identification = intent.getStringExtra("identification");
            final int state = intent.getIntExtra("state", 6);
            if (state == DownloadHelper.STATE_FINISHED) {
                ArrayList<ChargingAnimProgressBar> dataArray = (ArrayList<ChargingAnimProgressBar>) getDataList();
                for (int i = 0; i < dataArray.size(); i++) {
                    final ChargingAnimProgressBar item = dataArray.get(i);
                    if ((item.id + "_" + item.version).equals(identification)) {
                        final int position = i;
                        // processDownloaded runs on the thread pool, off the main thread. The
                        // state change, the listener call and the rebind of that one row all
                        // happen on the UI thread.
                        ThreadPool.execute(new Runnable() {
                            public void run() {
                                EffectCache.processDownloaded(item);
                                AppContext.runOnUiThread(new Runnable() {
                                    public void run() {
                                        item.downloadState = 2;
                                        if (listener != null) {
                                            listener.onProgressBarDownloaded(ChargingAnimProgressBarSelectAdapter.this, item, position);
                                        }

                                        notifyItemChanged(position);
                                    }
                                });
                            }
                        });
                        // Only the first matching row is updated.
                        break;
                    }
                }

            }
        }
    }
}
