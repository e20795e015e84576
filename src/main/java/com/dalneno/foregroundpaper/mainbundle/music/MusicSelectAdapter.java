/*
 * Backs a horizontal music picker list whose rows work in one of two modes set by musicType:
 * recommended (one page of 6, no load-more) or collected (pages of 10, load-more on). loadData
 * queries AudioDataLoader for the current page and, on page 1 of the recommended mode, puts the
 * caller's selected and recommended beans at the front; rows are then drawn through onBindItem. In
 * recommended mode position 0 is a synthetic "more" row, so getItemCount adds one and getAudioAt
 * shifts every index down by one. Selection lives in each bean's selected flag plus selectedAudio,
 * and both loadData and selectById rewrite them; addIfNew rejects repeated ids until the next
 * refresh.
 */
package com.dalneno.foregroundpaper.mainbundle.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.ItemFilter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioBean;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioDataLoader;
import com.dalneno.foregroundpaper.mainbundle.diy.make.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.DensityUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MusicSelectAdapter extends EnhanceRecyclerAdapter implements ItemFilter<AudioBean> {

    /**
     * Every row uses the same item layout; this provider always reports ITEM_TYPE_NORMAL, and the
     * header row is told apart only by the getItemViewType override.
     */
    private static BaseRecyclerAdapter.LayoutProvider itemTypeResolver = new BaseRecyclerAdapter.LayoutProvider() {
        @Override
        public int getViewType(int position) {
            return ITEM_TYPE_NORMAL;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.music_select_item;
        }
    };
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_HEADER = 1;
    private Context context;
    private MusicSelectCallback callback;

    /**
     * Routed through getAudioAt so callers of getItem get the same one-row header offset that
     * recommended mode applies.
     */
    @Override
    public Object getItem(int index) {
        return getAudioAt(index);
    }

    private AudioBean selectedBean;//初始化时由调用者传递选中的音频AudioBean
    private AudioBean recommendBean;//初始化时由调用者传递推荐音频AudioBean
    private AudioBean selectedAudio;//当前选中的音频
    /**
     * String forms of the ids accepted by addIfNew since the last refresh.
     */
    private Set<String> addedIds = new HashSet<>();
    private int musicType = 0;

    /**
     * Registers itself as the item filter, then picks paging: recommended mode shows one fixed
     * page of 6, collected mode loads 10 at a time with load-more.
     */
    public MusicSelectAdapter(Context context, int musicType, AudioBean selectedBean,
                              AudioBean recommendBean) {
        super(context, itemTypeResolver);
        this.context = context;
        this.musicType = musicType;
        this.selectedBean = selectedBean;
        this.recommendBean = recommendBean;

        super.setItemFilter(this);
        if (musicType == MusicSelectFragment.MUSIC_TYPE_RECOMMEND) {
            setPageSize(6);
            setLoadMoreEnabled(false);
        } else {
            setPageSize(10);
            setLoadMoreEnabled(true);
        }

    }

    /**
     * Replacing the bean reloads from page 1, which is where loadData puts it at the head of a
     * recommended list.
     */
    public void setSelectedBean(AudioBean selectedBean) {
        this.selectedBean = selectedBean;
        refresh(null);
    }

    public void setCallback(MusicSelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBindItem(BaseRecyclerViewHolder holder, final int position) {
        super.onBindItem(holder, position);
        // The view type comes from getItemViewType, so in recommended mode position 0 takes the
        // header case and every other position the normal case.
        switch (holder.getViewType()) {
            case ITEM_TYPE_NORMAL:
                AudioBean audioBean = getAudioAt(position);
                if (audioBean != null) {
                    bindAudioItem(holder, position, audioBean);
                }
                break;
            case ITEM_TYPE_HEADER:
                bindMoreItem(holder);
                break;
        }
    }

    /**
     * Turns the header into a "more" tile: search icon shown, selection mask hidden, cover corners
     * rounded by 3dp, and a click that calls onClickMore on the callback if one is set.
     */
    private void bindMoreItem(BaseRecyclerViewHolder holder) {
        holder.setVisibility(R.id.btn_music, View.VISIBLE);
        holder.setVisibility(R.id.img_overlay_mask, View.GONE);
        holder.setImageResource(R.id.btn_music, R.drawable.icon_music_search);

        RoundImageView iv_cover = (RoundImageView) holder.getView(R.id.iv_music);
        iv_cover.setRadius(DensityUtils.dip2px(AppContext.getContext(), 3));
        holder.setText(R.id.tv_music, AppContext.getResources().getString(R.string.search_activity_multi_more));

        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClickMore();
                }
            }
        });
    }

    /**
     * A selected bean gets the highlight text colour and the overlay mask; the button view starts
     * hidden with the downloading drawable already set.
     */
    private void bindAudioItem(final BaseRecyclerViewHolder holder, final int position, AudioBean audioBean) {
        holder.setData(audioBean);
        holder.setText(R.id.tv_music, audioBean.name);
        holder.setTextColor(R.id.tv_music, Color.parseColor(audioBean.selected ? "#fc3a5f" : "#ffffff"));
        holder.setVisibility(R.id.img_overlay_mask, audioBean.selected ? View.VISIBLE : View.GONE);
        RoundImageView iv_cover = (RoundImageView) holder.getView(R.id.iv_music);
        iv_cover.setRadius(DensityUtils.dip2px(AppContext.getContext(), 3));
        // The default cover replaces the image when loading fails or finishes without a bitmap;
        // the start and cancel events leave the view as it is.
        ImageLoader.getInstance().displayImage(audioBean.coverUrl, iv_cover, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                holder.setImageResource(R.id.iv_music, R.drawable.music_cover_default);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    holder.setImageResource(R.id.iv_music, R.drawable.music_cover_default);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        holder.setVisibility(R.id.btn_music, View.GONE);
        holder.setImageResource(R.id.btn_music, R.drawable.music_select_downloading);

        // The click passes the bound position, not the bean, so the receiver has to map it back
        // through getAudioAt to get the header offset right.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClickItem(position, new MusicDownloadHolder(holder));
                }
            }
        });
    }

    /**
     * Only a result with a success status and a non-null item list is changed; any other result is
     * returned as loaded.
     */
    @Override
    protected DataResult<AudioBean> loadData(Bundle parameter) {
        DataResult<AudioBean> mResult;
        if (MusicSelectFragment.MUSIC_TYPE_COLLECT == musicType) {//查询收藏的音频列表
            mResult = AudioDataLoader.getCollectList(pageIndex, pageSize);
        } else {//推荐音频列表
            mResult = AudioDataLoader.getRecommendList(pageIndex, pageSize);
        }

        //把选中的音频AudioBean，推荐音频AudioBean 添加到列表头部
        if (mResult != null && mResult.getStatus() != null && mResult.getStatus().isSuccess() && mResult.items != null) {
            // Both inserts go to index 0, so the selected bean ends up first: page items [A, B]
            // with recommendBean R and selectedBean S become [S, R, A, B], shown at adapter
            // positions 1 to 4 behind the header. The caller's selectedBean object itself is
            // flagged selected and becomes selectedAudio.
            if (musicType == MusicSelectFragment.MUSIC_TYPE_RECOMMEND && 1 == pageIndex) {
                if (recommendBean != null) {
                    mResult.items.add(0, recommendBean);
                }

                if (selectedBean != null) {
                    selectedBean.selected = true;
                    selectedAudio = selectedBean;
                    mResult.items.add(0, selectedBean);
                }
            }
        }
        return mResult;
    }

    private OnDataLoadedListener dataLoadedListener;

    public void setOnDataLoadedListener(OnDataLoadedListener listener) {
        this.dataLoadedListener = listener;
    }

    /**
     * Every finished load goes to the optional listener after the base handling; the fragment uses
     * this to switch its empty view.
     */
    @Override
    public void onLoadFinished(int parameter, DataResult mResult) {
        super.onLoadFinished(parameter, mResult);
        if (dataLoadedListener != null) {
            dataLoadedListener.onDataLoaded(parameter, mResult);
        }
    }

    public interface OnDataLoadedListener {
        public void onDataLoaded(int parameter, DataResult<AudioBean> result);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);

        // Position 0 is forced to the header type only in recommended mode; everywhere else the
        // base type is kept.
        if (position == 0 && musicType == MusicSelectFragment.MUSIC_TYPE_RECOMMEND) {
            viewType = ITEM_TYPE_HEADER;
        }
        return viewType;
    }

    /**
     * 推荐音频列表头部添加一个查询更多的视图
     */
    @Override
    public int getItemCount() {
        // The extra count is the header row, so a recommended list holding 6 beans reports 7.
        int itemCount = super.getItemCount();
        if (musicType == MusicSelectFragment.MUSIC_TYPE_RECOMMEND) {
            itemCount++;
        }

        return itemCount;
    }

    public AudioBean getAudioAt(int index) {
        AudioBean audioBean = null;
        // Header offset: adapter position 3 reads data index 2, and position 0, the header, maps
        // to index -1.
        if (musicType == MusicSelectFragment.MUSIC_TYPE_RECOMMEND) {
            audioBean = (AudioBean) super.getItem(index - 1);
        } else {
            audioBean = (AudioBean) super.getItem(index);
        }
        return audioBean;
    }

    @Override
    public void refresh(Bundle parameter) {
        // Clearing the ids before the base reload lets every id be accepted again for the new page
        // 1.
        addedIds.clear();
        super.refresh(parameter);
    }

    @Override
    public boolean addIfNew(List<AudioBean> list, AudioBean bean) {
        boolean isAdd = false;
        if (bean != null && !addedIds.contains(String.valueOf(bean.id))) {
            isAdd = true;
            addedIds.add(String.valueOf(bean.id));
        }
        return isAdd;
    }

    public AudioBean getSelectedAudio() {
        return selectedAudio;
    }

    /**
     * 选择某个音频
     *
     * @param id 音频id，无匹配时全部不选
     */
    public void selectById(int id) {
        // Walks every adapter position, setting selected only on beans whose id matches and
        // clearing it on the rest, then redraws the whole list; with no match selectedAudio ends
        // up null. On an empty list nothing changes, not even selectedAudio.
        if (getItemCount() > 0) {
            selectedAudio = null;
            for (int i = 0; i < getItemCount(); i++) {
                AudioBean audioBean = getAudioAt(i);
                if (audioBean != null) {
                    if (audioBean.id == id) {
                        audioBean.selected = true;
                        selectedAudio = audioBean;
                    } else {
                        audioBean.selected = false;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
}
