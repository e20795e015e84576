/*
 * Shows one sorted list of a template's works in a three-column grid whose first item is a header
 * spanning the full row. The adapter loads its own data using the template id and sort type from
 * the arguments; loadData, onRetry and refresh all just call the adapter's refresh. Clicks on grid
 * items or on the header's top images open the video detail screen with the whole list flattened,
 * so paging there follows the order shown here.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.videodetail.VideoDetailLauncher;

import java.util.ArrayList;
import java.util.List;

/** One tab of a template's works collection. */
public class TemplateWorksCollectionFragment extends BaseFragment implements LoadStateView.OnRetryListener {
    /**
     * Source tag handed to the video detail launcher.
     */
    private static final int SOURCE_TEMPLATE_WORKS = 23;

    private TemplateWorksCollectionAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Create the fragment through this method so the template id and sort type are kept in the
     * arguments bundle and survive recreation.
     */
    public static TemplateWorksCollectionFragment newInstance(String templateId, int sortType) {
        TemplateWorksCollectionFragment fragment = new TemplateWorksCollectionFragment();
        Bundle args = new Bundle();
        args.putString("templateId", templateId);
        args.putInt("sortType", sortType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before onCreateView, which passes this layout into the adapter's load-state
     * helper; a later call does not reach the helper.
     */
    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallpaper_list_with_swipe_list_netscroll, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LoadStateView loadStateView = view.findViewById(R.id.load_state_view);
        adapter = new TemplateWorksCollectionAdapter(getActivity(), getArguments().getString("templateId"),
                getArguments().getInt("sortType"));
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header takes all three columns and every other item takes one.
                return adapter.getItemViewType(position) == TemplateWorksCollectionAdapter.ITEM_TYPE_HEADER ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        GridItemDecoration decoration = new GridItemDecoration();
        decoration.setSpacing(4, 4, 4, 4, true);
        recyclerView.addItemDecoration(decoration);
        loadStateView.setOnRetryListener(this);
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, refreshLayout));
        adapter.setOnItemClickListener((parent, v, position, viewType) -> open(adapter.getItem(position)));
        // The position indexes the header's top items, not the adapter, so it is checked against
        // their count.
        adapter.setOnImageClickListener(position -> {
            ResourceBean header = adapter.getItem(0);
            if (header != null && position < header.topItems.size()) {
                open(header.topItems.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void loadData() {
        refresh();
    }

    public void refresh() {
        // The adapter exists only after onCreateView, so an earlier call does nothing.
        if (adapter != null) {
            adapter.refresh(null);
        }
    }

    @Override
    public void onRetry() {
        refresh();
    }

    private void open(ResourceBean work) {
        if (work == null) {
            return;
        }
        // Builds the list the detail screen pages through. Item 0 is replaced by its top items
        // when it has any, and other items are kept. For example, a header with top items A, B, C
        // followed by D and E gives [A, B, C, D, E], and tapping D opens index 3.
        List<ResourceBean> works = new ArrayList<>();
        for (int i = 0; i < adapter.getDataList().size(); i++) {
            ResourceBean item = adapter.getItem(i);
            if (i == 0 && !item.topItems.isEmpty()) {
                works.addAll(item.topItems);
            } else {
                works.add(item);
            }
        }
        VideoDetailLauncher.launch(getActivity(), works, work, works.indexOf(work), "", SOURCE_TEMPLATE_WORKS, 0);
    }
}
