/*
 * Manages the selectable list of charging-animation effects, with two local entries, none (id -1)
 * and default (id 0), at the front ahead of server effects. selectEffect either selects by id
 * through selectById, which rewrites every item's selected flag and tracks currentEffect, or, for
 * an effect not yet in EffectCache, starts a download and marks it in progress.
 * EffectDownloadReceiver, registered from the constructor, waits for finished downloads, matches
 * the item, prepares it on a worker thread, then marks it ready on the UI thread and informs the
 * listener. insertEffect adds an outside effect after the two local entries if missing and then
 * selects it.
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

import felinkad.util.DensityUtils;
import felinkad.util.ThreadPool;
import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.api.EffectDataSource;
import felinkad.model.ChargingAnimEffect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description: 充电动效选择Adapter
 */
public class ChargingAnimEffectSelectAdapter extends EnhanceRecyclerAdapter implements ItemFilter<ChargingAnimEffect> {

    /**
     * Compares the broadcast's identification with id + "_" + key of each listed effect, e.g. id
     * 12 and key "abc" give "12_abc"; only STATE_FINISHED is acted on, and a missing state reads
     * as 6.
     */
    public class EffectDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String identification = intent.getStringExtra("identification");
            int state = intent.getIntExtra("state", 6);

            String eId = "";
            ChargingAnimEffect effect;
            if (state == DownloadHelper.STATE_FINISHED) {
                ArrayList<ChargingAnimEffect> elements = (ArrayList<ChargingAnimEffect>) getDataList();
                int size = elements.size();
                for (int i = 0; i < size; i++) {
                    effect = elements.get(i);
                    eId = effect.id + "_" + effect.key;
                    if (eId.equals(identification)) {
                        final ChargingAnimEffect elementInfo = effect;
                        // The position is captured now and later used on the UI thread to tell the
                        // listener and redraw the row.
                        final int position = i;
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                // EffectCache.prepare runs on the pool thread; the state change
                                // and UI work are posted back to the UI thread afterwards.
                                EffectCache.prepare(elementInfo);
                                AppContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //表示可以直接使用了
                                        elementInfo.downloadState = 2;
                                        if (listener != null) {
                                            listener.onEffectDownloaded(ChargingAnimEffectSelectAdapter.this, elementInfo, position);
                                        }
                                        notifyItemChanged(position);
                                    }
                                });
                            }
                        });
                        // Stops at the first match, so one broadcast updates at most one item.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reserved ids for the two local entries; selectEffect never downloads either of them, and
     * bindEffect draws both from bundled drawables.
     */
    public static final int DEFAULT_EFFECT_ID = 0;
    public static final int NONE_EFFECT_ID = -1;

    /**
     * Despite the name, this holds the ids, as strings, that addIfNew has accepted since the last
     * refresh; it is unrelated to the selected flag.
     */
    private Set<String> selectedKeys = new HashSet<>();
    private static BaseRecyclerAdapter.LayoutProvider itemProvider = new BaseRecyclerAdapter.LayoutProvider() {
        @Override
        public int getViewType(int i) {
            return 0;
        }

        @Override
        public int getLayoutId(int i) {
            return R.layout.charging_anim_select_item;
        }
    };

    /**
     * Set once by registerDownloadReceiver, and its null check stops a second registration.
     */
    private EffectDownloadReceiver downloadReceiver;
    private EffectSelectListener listener;
    /**
     * 当前选中的动效
     */
    private ChargingAnimEffect currentEffect;
    private Context context;

    /**
     * Routes the base getItem through getEffect, so callers get the cast effect.
     */
    @Override
    public Object getItem(int index) {
        return getEffect(index);
    }

    public ChargingAnimEffectSelectAdapter(Context context) {
        super(context, itemProvider);
        this.context = context;
        setItemFilter(this);
        setPageSize(10);
        // Paging is off, so only the first page of ten is fetched per refresh.
        setLoadMoreEnabled(false);
        registerDownloadReceiver();

        // The local entries are added before any load, so the list can be shown and a selection
        // made without network data; the default starts selected and as currentEffect.
        ChargingAnimEffect defaultEffect = new ChargingAnimEffect();
        defaultEffect.id = DEFAULT_EFFECT_ID;
        defaultEffect.selected = true;
        currentEffect = defaultEffect;
        getDataList().add(0, defaultEffect);

        ChargingAnimEffect effect = new ChargingAnimEffect();
        effect.id = NONE_EFFECT_ID;
        // Inserted at index 0 after the default, giving the order none, default.
        getDataList().add(0, effect);

        notifyDataSetChanged();
    }

    public void registerDownloadReceiver() {
        if (downloadReceiver == null) {
            IntentFilter downloadFilter = new IntentFilter();
            downloadFilter.addAction(DownloadHelper.ACTION_DOWNLOAD_STATE);
            downloadReceiver = new EffectDownloadReceiver();
            // Registered on mContext from the base adapter; it stays registered until
            // unregisterDownloadReceiver is called.
            mContext.registerReceiver(downloadReceiver, downloadFilter);
        }
    }

    public void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            mContext.unregisterReceiver(downloadReceiver);
        }
    }

    public void setListener(EffectSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindItem(BaseRecyclerViewHolder holder, int index) {
        super.onBindItem(holder, index);

        // getItemViewType always returns 0, so the default branch is never used.
        switch (holder.getViewType()) {
            case 0:
                ChargingAnimEffect effectInfo = getEffect(index);
                if (effectInfo != null) {
                    bindEffect(holder, index, effectInfo);
                }
                break;
            default:
        }
    }

    private void bindEffect(BaseRecyclerViewHolder holder, int index, ChargingAnimEffect effectInfo) {
        holder.setData(effectInfo);

        //设置选中状态
        holder.setVisibility(R.id.iv_selected, effectInfo.selected ? View.VISIBLE : View.GONE);
        RoundImageView imageView = (RoundImageView) holder.getView(R.id.iv_icon);
        imageView.setRadius(DensityUtils.dipToPx(AppContext.getContext(), 3));
        ImageView downloadImageView = (ImageView) holder.getView(R.id.iv_downloading);
        // None gets its own drawable on a rounded background; default gets a bundled drawable;
        // others load iconUrl. The background and spinner are reset in every branch because
        // holders are reused.
        if (NONE_EFFECT_ID == effectInfo.id) {
            imageView.setImageResource(R.drawable.charging_anim_effect_none);
            imageView.setBackgroundResource(R.drawable.shape_charging_anim_item_corner_bg);
            downloadImageView.setVisibility(View.GONE);
        } else if (effectInfo.id == DEFAULT_EFFECT_ID) {
            imageView.setImageResource(R.drawable.charging_ani_effect_default);
            imageView.setBackground(null);
            downloadImageView.setVisibility(View.GONE);
        } else {
            imageView.setBackground(null);
            ImageLoader.getInstance().displayImage(effectInfo.iconUrl, imageView);

            // Cached or downloadState 2 (set by the receiver) hides the spinner; state 1 (set by
            // selectEffect) shows it animated; any other state hides it and stops any old
            // animation.
            if (EffectCache.isDownloaded(effectInfo) || effectInfo.downloadState == 2) {
                downloadImageView.setVisibility(View.GONE);
                downloadImageView.clearAnimation();
            } else if (effectInfo.downloadState == 1) {
                downloadImageView.setVisibility(View.VISIBLE);
                downloadImageView.setImageResource(R.drawable.music_select_downloading);
                EffectCache.startLoadingAnimation(downloadImageView);
            } else {
                downloadImageView.setVisibility(View.GONE);
                downloadImageView.clearAnimation();
            }
        }
    }

    /**
     * 选中充电效果
     */
    public void selectEffect(ChargingAnimEffect effect, final int position) {
        // An uncached effect starts a download instead of being selected; the selection is not
        // changed here and the listener gets onEffectDownloadStarted. Ids -1 and 0 are always
        // selected directly.
        if (!EffectCache.isDownloaded(effect) && NONE_EFFECT_ID != effect.id && DEFAULT_EFFECT_ID != effect.id/*后者是默认效果时不需要下载*/) {
            //下载
            EffectCache.download(effect);
            // State 1 makes bindEffect show the spinner; the whole list is redrawn instead of one
            // row.
            effect.downloadState = 1;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onEffectDownloadStarted(effect, position);
            }
        } else {
            // Selection goes by id, so every listed item with this id becomes selected even if it
            // is a different object from the one passed in.
            selectById(effect.id);
            if (listener != null) {
                listener.onEffectApplied(effect, position);
            }
        }
    }

    @Override
    protected DataResult<ChargingAnimEffect> loadData(Bundle source) {
        DataResult<ChargingAnimEffect> result = EffectDataSource.getChargingAnimEffects(pageIndex, pageSize);
        // On a successful page 1, default then none are put at index 0, giving none, default at
        // the front again; currentEffect now points to the new default entry.
        if (result != null && result.getStatus() != null && result.getStatus().isSuccess() && result.items != null
                && 1 == pageIndex) {
            ChargingAnimEffect defaultEffect;
            defaultEffect = new ChargingAnimEffect();
            defaultEffect.id = DEFAULT_EFFECT_ID;
            defaultEffect.selected = true;
            currentEffect = defaultEffect;
            result.items.add(0, defaultEffect);

            defaultEffect = new ChargingAnimEffect();

            defaultEffect.id = NONE_EFFECT_ID;
            result.items.add(0, defaultEffect);
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public ChargingAnimEffect getEffect(int index) {
        return (ChargingAnimEffect) super.getItem(index);
    }

    @Override
    public void refresh(Bundle source) {
        selectedKeys.clear();
        super.refresh(source);
    }

    @Override
    public boolean addIfNew(List<ChargingAnimEffect> dataSet, ChargingAnimEffect data) {
        // The key is String.valueOf(id), e.g. -1 becomes "-1"; the first item with each id is kept
        // and later ones are rejected.
        if (null != data && !selectedKeys.contains(String.valueOf(data.id))) {
            selectedKeys.add(String.valueOf(data.id));
            return true;
        }
        return false;
    }

    /**
     * 获取当前选中的动效
     */
    public ChargingAnimEffect getCurrentEffect() {
        return currentEffect;
    }

    /**
     * 根据动效ID选中动效
     */
    public void selectById(int id) {
        // An empty list leaves currentEffect as it was; otherwise it is cleared and stays null if
        // no item has this id.
        if (getItemCount() > 0) {
            currentEffect = null;

            ChargingAnimEffect temp;
            int itemCount = getItemCount();
            // Every item's flag is rewritten, so only items with the given id end up selected, and
            // currentEffect is the last of them.
            for (int i = 0; i < itemCount; i++) {
                temp = getEffect(i);
                if (temp != null) {
                    if (temp.id == id) {
                        temp.selected = true;
                        currentEffect = temp;
                    } else {
                        temp.selected = false;
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Returns the position where the effect was found or inserted.
     */
    public int insertEffect(ChargingAnimEffect effect) {
        boolean contains = false;
        // 未找到时插入到“无动效”和默认动效之后
        int index = 2;
        int size = getItemCount();
        // A match by id swaps in the list's own object, so its downloadState and selected flag are
        // what selectEffect sees.
        for (int i = 0; i < size; i++) {
            ChargingAnimEffect tempEffect = getEffect(i);
            if (tempEffect != null && tempEffect.id == effect.id) {
                contains = true;
                index = i;
                effect = tempEffect;
                break;
            }
        }
        // Index 2 assumes none and default take positions 0 and 1; e.g. [none, default, A] plus
        // new B gives [none, default, B, A].
        if (!contains) {
            getDataList().add(index, effect);
        }
        // Redraws the list through notifyDataSetChanged or selectById; an uncached effect is
        // downloaded rather than selected, so the returned index may not be the current selection.
        selectEffect(effect, index);
        return index;
    }
}
