/*
 * One tab of the audio ranking. The category id comes from the extra_cate_id argument, and the tab
 * loads paged rank lists into a RecyclerView whose load states show in a LoadStateView. Tapping a
 * track returns it to the host activity as a result and finishes it.
 */
package com.dalneno.foregroundpaper.mainbundle.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.util.NumberFormatUtil;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.diy.make.view.RoundImageView;

import felinkad.data.DataResult;
import felinkad.util.DensityUtils;

/** One tab of the original-music ranking (argument extra_cate_id). */
public class AudioListFragment extends Fragment {
    /**
     * The result intent carries the picked AudioBean as a Parcelable under this key.
     */
    public static final String EXTRA_AUDIO = "extra_audio";

    private RankAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.audio_list_fragment, container, false);
        // Arguments must be set with extra_cate_id; a missing key reads as 0.
        int categoryId = getArguments().getInt("extra_cate_id");
        RecyclerView list = root.findViewById(R.id.recycler_view);
        final LoadStateView loadStateView = root.findViewById(R.id.load_state_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RankAdapter(getContext(), categoryId);
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, null));
        // Tapping a track returns it with RESULT_OK and closes the host activity, so the host must
        // have been started for a result.
        adapter.setOnItemClickListener((parent, view, position, viewType) -> {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_AUDIO, adapter.getItem(position)));
            getActivity().finish();
        });
        // Retry after a failed load reloads through the same refresh path as the first load.
        loadStateView.setOnRetryListener(() -> adapter.refresh(null));
        list.setAdapter(adapter);
        // Starts the first load as soon as the view is built.
        adapter.refresh(null);
        return root;
    }

    /**
     * Binds rank rows, showing the position-based rank, name, author, a count and a rounded cover,
     * and fetches pages for its own category.
     */
    static class RankAdapter extends EnhanceRecyclerAdapter<AudioBean> {
        private final int categoryId;

        RankAdapter(Context context, int categoryId) {
            super(context, R.layout.audio_rank_item, true);
            this.categoryId = categoryId;
        }

        @Override
        protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
            AudioBean audio = getItem(position);
            // Ranks are 1-based, so position 0 shows 1.
            holder.setText(R.id.tv_audio_rank, String.valueOf(position + 1));
            holder.setText(R.id.tv_audio_name, audio.name);
            holder.setText(R.id.tv_audio_author, audio.authorName);
            // When categoryId is -4, the row shows the collect count with its label; every other
            // category shows the use count.
            long count = categoryId == -4 ? audio.collectCount : audio.useCount;
            holder.setText(R.id.tv_audio_count, mContext.getString(categoryId == -4 ? R.string.audio_rank_collect_count
                    : R.string.audio_rank_use_count, NumberFormatUtil.formatCount(count)));
            ((RoundImageView) holder.getView(R.id.iv_audio_cover)).setRadius(DensityUtils.dip2px(mContext, 3));
            // The default cover is set first, so a recycled row does not keep the previous track's
            // image while the new cover loads.
            holder.setImageResource(R.id.iv_audio_cover, R.drawable.music_cover_default);
            holder.setImage(R.id.iv_audio_cover, audio.coverUrl);
        }

        @Override
        protected DataResult<AudioBean> loadData(Bundle args) {
            // pageIndex and pageSize are kept by the base adapter as it pages.
            return AudioDataLoader.getRankList(categoryId, pageIndex, pageSize);
        }
    }
}
