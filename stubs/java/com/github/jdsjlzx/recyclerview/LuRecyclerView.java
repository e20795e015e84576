package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

/** Stand-in for LRecyclerView's list (the library is not served by any registry). */
public class LuRecyclerView extends RecyclerView {
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean noMore;
    private String loadingHint = "";
    private String noMoreHint = "";
    private int hintColor;
    private int backgroundColor;

    public LuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
        updateFooter();
    }

    public void refreshComplete(int pageSize) {
        loading = false;
        updateFooter();
    }

    /**
     * The indicatorColor argument is ignored because this footer is a bare TextView with no
     * progress indicator, whereas the library's loading footer draws one.
     */
    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        this.hintColor = hintColor;
        this.backgroundColor = backgroundColor;
        updateFooter();
    }

    /**
     * The noNetwork hint is ignored here, so the footer only ever shows the loading or no-more
     * text; the LRecyclerView library also has a network-error footer state.
     */
    public void setFooterViewHint(String loading, String noMore, String noNetwork) {
        this.loadingHint = loading;
        this.noMoreHint = noMore;
        updateFooter();
    }

    void styleFooter(TextView footer) {
        if (hintColor != 0) {
            footer.setTextColor(ContextCompat.getColor(getContext(), hintColor));
        }
        if (backgroundColor != 0) {
            footer.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
        }
        footer.setText(noMore ? noMoreHint : loading ? loadingHint : "");
    }

    private void updateFooter() {
        if (getAdapter() instanceof LuRecyclerViewAdapter) {
            TextView footer = (TextView) ((LuRecyclerViewAdapter) getAdapter()).getFooterView();
            if (footer != null) {
                styleFooter(footer);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || loading || noMore
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        int total = manager.getItemCount();
        if (manager.getChildCount() > 0 && total > manager.getChildCount()
                && manager.findLastVisibleItemPosition() >= total - 1) {
            loading = true;
            updateFooter();
            loadMoreListener.onLoadMore();
        }
    }
}
