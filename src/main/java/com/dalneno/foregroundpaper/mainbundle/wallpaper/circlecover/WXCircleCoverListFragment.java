/*
 * Shows the default circle-cover list in a two-column grid, four items per page. Items load
 * through EffectDataSource, and a LoadStateView reports load progress and offers retry, which
 * reloads from the first page. A tap opens WXCircleCoverMultiDetailActivity with every item loaded
 * so far and the paging state, so the detail screen can start on the tapped item and keep paging.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.AnalyticsKeys;
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;

import java.util.ArrayList;

import felinkad.api.EffectDataSource;
import felinkad.data.DataResult;

/** The wallpaper tab's page of WeChat circle covers. */
public class WXCircleCoverListFragment extends BaseFragment implements LoadStateView.OnRetryListener {
    /**
     * This is the page size for this grid, and openDetail passes it on so the detail screen pages
     * the same way.
     */
    private static final int PAGE_SIZE = 4;
    private EnhanceRecyclerAdapter<WallpaperWXCircleCoverBean> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wallpaper_list_with_swipe_list_netscroll, container, false);
        RecyclerView list = root.findViewById(R.id.recycler_view);
        LoadStateView loadStateView = root.findViewById(R.id.load_state_view);
        loadStateView.setOnRetryListener(this);
        list.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The anonymous adapter ignores its args and always loads the default list, so refresh and
        // loadMore can pass null.
        adapter = new EnhanceRecyclerAdapter<WallpaperWXCircleCoverBean>(getContext(), R.layout.item_video_wallpaper_common, true) {
            @Override
            protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
                WallpaperWXCircleCoverBean cover = getItem(position);
                holder.setImage(R.id.iv_video_wallpaper_thumb, cover.imageUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
                // The title and the price text are joined with two spaces.
                holder.setText(R.id.tv_video_wallpaper_title, cover.title + "  " + cover.getPriceText());
            }

            @Override
            protected DataResult<WallpaperWXCircleCoverBean> loadData(Bundle args) {
                return EffectDataSource.loadDefaultList(pageIndex, pageSize);
            }
        };
        adapter.setPageSize(PAGE_SIZE);
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, null));
        // Reaching the end of the list asks for the next page.
        adapter.setOnLoadMoreListener(() -> adapter.loadMore(null));
        adapter.setOnItemClickListener((parent, view, position, viewType) -> openDetail(position));
        list.setAdapter(adapter);
        // The first page is requested as soon as the view is built.
        adapter.refresh(null);
        return root;
    }

    private void openDetail(int position) {
        Intent intent = new Intent(getContext(), WXCircleCoverMultiDetailActivity.class);
        intent.putExtra("resId", adapter.getItem(position).id);
        // The loaded items are copied into an ArrayList, as the Parcelable list extra requires.
        intent.putParcelableArrayListExtra("initList", new ArrayList<>(adapter.getDataList()));
        // The detail screen is given the adapter's page index minus one and must read it the same
        // way.
        intent.putExtra("pageIndex", adapter.getPageIndex() - 1);
        intent.putExtra("pageSize", PAGE_SIZE);
        // hasNext is the inverse of isNoMoreData, so the detail screen asks for more pages only
        // when the list has more.
        intent.putExtra("hasNext", !adapter.isNoMoreData());
        intent.putExtra("fromSp", AnalyticsKeys.SOURCE_DEFAULT);
        startActivity(intent);
    }

    @Override
    public void onRetry() {
        // Retry reloads from the first page, not from where loading failed.
        adapter.refresh(null);
    }
}
