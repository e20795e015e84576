/*
 * Keeps items loaded page by page and shows them, with an optional footer row that shows progress,
 * failure or the end of the list and triggers the next page. refresh clears everything and loads
 * page one; loadMore asks for pageIndex. Both go through load, which calls the subclass's loadData
 * on ThreadPool and posts the result back through AppContext.post. Only the newest load is
 * applied: each takes a number from loadCount, and older results are dropped. Applied results pass
 * the item filter, then reach LoadStateCallback and OnLoadListener. Clicks come back from
 * BaseRecyclerViewHolder through onHolderClick.
 */
package com.dalneno.corelib.rv;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.R;

import java.util.ArrayList;
import java.util.List;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.ThreadPool;

/** RecyclerView adapter for a paged server list. */
public abstract class EnhanceRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    /**
     * Footer view type. A LayoutProvider that returned this value would be given a footer holder
     * for that row.
     */
    private static final int TYPE_LOAD_MORE = Integer.MAX_VALUE;

    protected Context mContext;
    /**
     * Next page to ask for: it starts at 1, and after each success it becomes the loaded page plus
     * one; subclasses read it through getPageIndex.
     */
    protected int pageIndex = 1;
    protected int pageSize = 20;
    /**
     * Total reported by the last successful page; it is kept when a load fails.
     */
    protected int totalCount;

    private final List<T> dataList = new ArrayList<>();
    private BaseRecyclerAdapter.LayoutProvider layoutProvider;
    private int layoutRes;
    private boolean loadMoreEnabled;
    /**
     * True from the start of load until a result is applied; while true, loadMore does nothing.
     */
    private boolean loading;
    /**
     * Taken from the page info's hasMore flag; only refresh or a later successful load clears it.
     */
    private boolean noMoreData;
    /**
     * Set when a result is null or unsuccessful. The footer then shows the failure text and waits
     * for a tap instead of loading by itself.
     */
    private boolean loadFailed;
    /**
     * Sequence number of the newest load; each result carries its own number and is applied only
     * while the two still match.
     */
    private int loadCount;
    /**
     * Arguments of the last load, reused when the footer asks for more and no OnLoadMoreListener
     * is set.
     */
    private Bundle lastArgs;

    private ItemFilter<T> itemFilter;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickListener onItemClickListener;
    private final SparseArray<OnItemViewClickListener> itemViewClickListeners = new SparseArray<>();
    private OnListScrollListener onListScrollListener;
    private OnLoadListener onLoadListener;
    private LoadStateCallback loadStateHelper;

    /**
     * Added when the adapter attaches and removed when it detaches; forwards every scroll, without
     * offsets.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (onListScrollListener != null) {
                onListScrollListener.onScroll();
            }
        }
    };

    /**
     * With a LayoutProvider, load-more starts off and layoutRes stays 0, so onCreateItem always
     * inflates the provider's layout.
     */
    public EnhanceRecyclerAdapter(Context context, BaseRecyclerAdapter.LayoutProvider layoutProvider) {
        this.mContext = context;
        this.layoutProvider = layoutProvider;
    }

    public EnhanceRecyclerAdapter(Context context, int layoutRes) {
        this(context, layoutRes, false);
    }

    public EnhanceRecyclerAdapter(Context context, int layoutRes, boolean loadMoreEnabled) {
        this.mContext = context;
        this.layoutRes = layoutRes;
        this.loadMoreEnabled = loadMoreEnabled;
    }

    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
    }

    /**
     * Runs on a ThreadPool thread. Returning null or throwing a RuntimeException marks the load
     * failed.
     */
    protected DataResult<T> loadData(Bundle args) {
        return null;
    }

    /**
     * Called after the merge and notifyDataSetChanged but before the state callbacks; result may
     * be null.
     */
    protected void onLoadFinished(int page, DataResult<T> result) {
    }

    protected BaseRecyclerViewHolder onCreateItem(ViewGroup parent, int viewType) {
        int layoutId = layoutProvider != null ? layoutProvider.getLayoutId(viewType) : layoutRes;
        return new BaseRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public void onResume(Bundle args) {
    }

    public void onPause(Bundle args) {
    }

    /**
     * Resets paging and empties the list at once, so the footer disappears until data returns. It
     * runs even while a load is in flight, and that older load is then dropped by its number.
     */
    public void refresh(Bundle args) {
        pageIndex = 1;
        noMoreData = false;
        dataList.clear();
        notifyDataSetChanged();
        load(args, true);
    }

    /**
     * Does nothing while loading or after the last page, so repeated footer triggers cannot stack
     * requests; after a failure it loads again.
     */
    public void loadMore(Bundle args) {
        if (loading || noMoreData) {
            return;
        }
        load(args, false);
    }

    private void load(Bundle args, boolean refreshing) {
        lastArgs = args;
        loading = true;
        // Clearing an earlier failure and rebinding the footer switches it from the failure text
        // back to the progress view before the new request runs.
        if (loadFailed) {
            loadFailed = false;
            if (hasFooter()) {
                notifyItemChanged(getItemCount() - 1);
            }
        }
        int number = ++loadCount;
        // The page is captured now, so the result counts as this page even if pageIndex changes in
        // the meantime.
        int page = pageIndex;
        if (onLoadListener != null) {
            onLoadListener.onBeforeLoad();
            onLoadListener.onLoadStart(refreshing);
        }
        if (refreshing && loadStateHelper != null) {
            loadStateHelper.onLoadingChanged(true);
        }
        // The only catch is for RuntimeException, so any such exception in loadData becomes a null
        // result.
        ThreadPool.execute(() -> {
            DataResult<T> result;
            try {
                result = loadData(args);
            } catch (RuntimeException e) {
                result = null;
            }
            DataResult<T> loaded = result;
            // If a refresh starts while page 3 is loading, loadCount becomes 5 against that load's
            // 4, so page 3 is discarded and only the refresh lands.
            AppContext.post(() -> {
                if (number == loadCount) {
                    onLoaded(page, refreshing, loaded);
                }
            });
        });
    }

    private void onLoaded(int page, boolean refreshing, DataResult<T> result) {
        loading = false;
        // A failed load leaves the list, pageIndex, totalCount and noMoreData as they were.
        loadFailed = result == null || !result.getStatus().isSuccess();
        int added = 0;
        if (!loadFailed) {
            // With a filter, an item joins only when addIfNew returns true for the list as it
            // grows, so duplicates within one page are caught too; added counts only the items
            // that joined.
            for (T item : result.items) {
                if (itemFilter == null || itemFilter.addIfNew(dataList, item)) {
                    dataList.add(item);
                    added++;
                }
            }
            // pageIndex moves past the page this result belongs to, e.g. loading page 2 sets it to
            // 3.
            pageIndex = page + 1;
            totalCount = result.getPageInfo().totalCount;
            noMoreData = !result.getPageInfo().hasMore;
        }
        notifyDataSetChanged();
        onLoadFinished(page, result);

        // Emptiness is checked after merging, so a failed load over existing rows reports not
        // empty.
        boolean empty = isDataEmpty();
        // A missing result reports code -1 and a null message.
        int code = result != null ? result.getStatus().getCode() : -1;
        String message = result != null ? result.getStatus().getMessage() : null;
        if (loadStateHelper != null) {
            // A page load goes to onPageLoaded; a refresh goes to onDataLoaded, followed by
            // onEmpty only when it succeeded and the list is still empty.
            if (!refreshing) {
                loadStateHelper.onPageLoaded(!loadFailed, added);
            } else {
                loadStateHelper.onDataLoaded(loadFailed, empty, code, message);
                if (!loadFailed && empty) {
                    loadStateHelper.onEmpty();
                }
            }
        }
        // onLoadFinished always comes last, after onLoadFailed or onLoadSuccess.
        if (onLoadListener != null) {
            if (loadFailed) {
                onLoadListener.onLoadFailed(refreshing, empty, code, message);
            } else {
                onLoadListener.onLoadSuccess(refreshing, added);
            }
            onLoadListener.onLoadFinished(loadFailed, empty, code, message);
        }
    }

    /**
     * The footer exists only when load-more is on and the list holds at least one item, so an
     * empty list never shows one.
     */
    private boolean hasFooter() {
        return loadMoreEnabled && !dataList.isEmpty();
    }

    private boolean isFooterPosition(int position) {
        return hasFooter() && position == getItemCount() - 1;
    }

    /**
     * An OnLoadMoreListener takes over from the built-in loadMore; without one, the last arguments
     * are reused.
     */
    private void requestLoadMore() {
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        } else {
            loadMore(lastArgs);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 items with the footer give a count of 11, and the footer sits at
        // position 10.
        return dataList.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return TYPE_LOAD_MORE;
        }
        return layoutProvider != null ? layoutProvider.getViewType(position) : 0;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder;
        // The footer uses a fixed layout with load_more_progress and load_more_text, and every
        // footer is created here rather than in onCreateItem.
        if (viewType == TYPE_LOAD_MORE) {
            holder = new BaseRecyclerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_load_more_footer, parent, false));
            // Tapping the footer retries only after a failure and while no load is running.
            holder.itemView.setOnClickListener(v -> {
                if (loadFailed && !loading) {
                    requestLoadMore();
                }
            });
        } else {
            holder = onCreateItem(parent, viewType);
        }
        // Every holder gets this back-reference so that its onClick reaches onHolderClick.
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_LOAD_MORE) {
            bindFooter(holder);
            return;
        }
        // The holder itself becomes the click listener, and onHolderClick picks the receiver.
        // Listeners set after a row is bound reach it only on its next bind.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(holder);
        }
        // Child ids are registered for the whole adapter; rows that lack a given id are skipped.
        for (int i = 0; i < itemViewClickListeners.size(); i++) {
            View view = holder.getView(itemViewClickListeners.keyAt(i));
            if (view != null) {
                view.setOnClickListener(holder);
            }
        }
        onBindItem(holder, position);
    }

    private void bindFooter(BaseRecyclerViewHolder holder) {
        // The spinner shows only while more pages can still come; the text reads failed, no more,
        // or loading.
        boolean waiting = !loadFailed && !noMoreData;
        holder.setVisibility(R.id.load_more_progress, waiting ? View.VISIBLE : View.GONE);
        holder.setText(R.id.load_more_text, holder.itemView.getContext().getString(loadFailed ? R.string.load_more_failed
                : noMoreData ? R.string.load_more_no_more : R.string.load_more_loading));
        // Binding a waiting footer schedules the next page, so scrolling the footer into view
        // loads more.
        if (waiting && !loading) {
            AppContext.post(() -> {
                // The state is checked again because a load, failure or end of list may arrive
                // before the posted task runs.
                if (!loading && !loadFailed && !noMoreData) {
                    requestLoadMore();
                }
            });
        }
    }

    void onHolderClick(BaseRecyclerViewHolder holder, View view) {
        // The position is read at tap time, so it stays correct after inserts; a row being removed
        // gives NO_POSITION and the tap is ignored.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        ViewGroup parent = (ViewGroup) holder.itemView.getParent();
        // A child view with its own registered listener wins; any other tap goes to the row
        // listener with the row's view type.
        OnItemViewClickListener viewListener = view == holder.itemView ? null : itemViewClickListeners.get(view.getId());
        if (viewListener != null) {
            viewListener.onItemViewClick(parent, view, position, view.getId());
        } else if (onItemClickListener != null) {
            onItemClickListener.onItemClick(parent, view, position, holder.getItemViewType());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(scrollListener);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Wraps the existing span lookup so the footer fills the whole grid width while other rows
        // keep their spans. A layout manager set after attaching is not wrapped.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup itemSpans = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFooterPosition(position) ? grid.getSpanCount() : itemSpans.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * Returns null for any position outside the data, including the footer.
     */
    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    /**
     * Replaces the items without touching paging fields or load state.
     */
    public void setData(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; callers who change it must call a notify method themselves.
     */
    public List<T> getDataList() {
        return dataList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public boolean isDataEmpty() {
        return dataList.isEmpty();
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    /**
     * A full notify is needed because turning load-more on or off adds or removes the footer row.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        notifyDataSetChanged();
    }

    public void setItemFilter(ItemFilter<T> itemFilter) {
        this.itemFilter = itemFilter;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Keyed by child view id; rows already shown pick it up only when rebound.
     */
    public void setOnItemViewClickListener(int viewId, OnItemViewClickListener listener) {
        itemViewClickListeners.put(viewId, listener);
    }

    public void setOnListScrollListener(OnListScrollListener listener) {
        this.onListScrollListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    public void setLoadStateHelper(LoadStateCallback helper) {
        this.loadStateHelper = helper;
    }

    public void refreshData(Bundle args) {
        refresh(args);
    }

    /**
     * Replaces any OnLoadListener. A success that leaves the list empty reports onLoadResult with
     * isEmpty true and code 0. A non-empty success reports the added count. A failure reports its
     * code and message with isEmpty false.
     */
    public void setDataLoadView(DataLoadView view) {
        setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoadStart(boolean refreshing) {
                view.setLoading(refreshing);
            }

            @Override
            public void onLoadSuccess(boolean refreshing, int count) {
                if (isDataEmpty()) {
                    view.onLoadResult(refreshing, true, 0, null);
                } else {
                    view.onLoadMoreResult(refreshing, count);
                }
            }

            @Override
            public void onLoadFailed(boolean refreshing, boolean empty, int errorCode, String errorMessage) {
                view.onLoadResult(refreshing, false, errorCode, errorMessage);
            }
        });
    }
}
