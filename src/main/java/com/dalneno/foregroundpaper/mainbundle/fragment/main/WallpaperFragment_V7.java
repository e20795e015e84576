/*
 * Shows the recommend feed as a two-column grid that pages from the server, with a float notice
 * above it. onCreateView builds the views and the adapter and wires them together. loadData,
 * pull-to-refresh and the load-state retry button all lead to refresh, which reloads the notice
 * and restarts the adapter's paging from the start. The adapter fetches each page from the
 * recommend list endpoint and binds a thumbnail and a title. Item taps go to ResourceClickHandler
 * with the recommend tab as stat source.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.StatConstants;
import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.rv.AdExtendRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.floatnotice.MainFloatNoticeView;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.helper.ResourceClickHandler;
import com.dalneno.http.HttpClient;

import felinkad.data.DataResult;

/** The recommend tab. */
public class WallpaperFragment_V7 extends BaseFragment implements LoadStateView.OnRetryListener {

    public interface Callback {
        void pickLocalImage();

        void openLocalPicPreview(String path);
    }

    /**
     * Set in onCreateView just before adapter, so it is non-null whenever adapter is.
     */
    private MainFloatNoticeView noticeView;
    private RecommendAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fp_fragment_recommend, container, false);
        noticeView = view.findViewById(R.id.view_float_notice);
        LoadStateView loadStateView = view.findViewById(R.id.load_state_view);
        loadStateView.setNothingTip(getString(R.string.recommend_empty));
        loadStateView.setNothingButtonVisibility(View.GONE);
        loadStateView.setOnRetryListener(this);
        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // A span count of 2 lays the items out in two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new RecommendAdapter(getContext());
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, refreshLayout));
        // The tapped position is passed twice: once as the item index into the adapter and once as
        // the last argument.
        adapter.setOnItemClickListener((parent, item, position, viewType) ->
                new ResourceClickHandler().onItemClick(getContext(), adapter, position, StatConstants.TAB_RECOMMEND, position));
        // Pull-to-refresh takes the same path as first load and retry.
        refreshLayout.setOnRefreshListener(this::refresh);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void loadData() {
        refresh();
    }

    public void refresh() {
        // adapter stays null until onCreateView has run, so a refresh that comes earlier does
        // nothing and cannot reach a null noticeView.
        if (adapter != null) {
            noticeView.refresh();
            // The adapter's loadData ignores its Bundle, so null args are enough to start over.
            adapter.refresh(null);
        }
    }

    @Override
    public void onRetry() {
        refresh();
    }

    /**
     * Pages through the recommend list and binds one thumbnail and title per cell.
     */
    static class RecommendAdapter extends AdExtendRecyclerAdapter<ResourceBean> {

        RecommendAdapter(Context context) {
            // Uses the same recommend tab constant that the click handler reports.
            super(context, R.layout.item_recommend, true, StatConstants.TAB_RECOMMEND);
        }

        @Override
        protected DataResult<ResourceBean> loadData(Bundle args) {
            // page and size come from the base adapter's pageIndex and pageSize paging fields.
            return HttpClient.with(mContext).url("recommend/list").param("page", pageIndex)
                    .param("size", pageSize).build().executeList(ResourceBean.class);
        }

        @Override
        protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
            ResourceBean item = getItem(position);
            holder.setImage(R.id.iv_recommend_thumb, item.thumbUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS);
            holder.setText(R.id.tv_recommend_title, item.title);
        }
    }
}
