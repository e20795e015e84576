/*
 * Turns adapter load events into LoadStateView integer states and stops the SwipeRefreshLayout
 * spinner after every finished load. A refresh start sets 1. A failed refresh sets 2 when the list
 * is empty and 0 otherwise. An empty successful refresh ends at 3 through onEmpty, and page loads
 * always return to 0. Subclasses override onLoadSuccess and onLoadFailed, which receive the chosen
 * state.
 */
package com.dalneno.corelib.rv;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dalneno.corelib.widget.LoadStateView;

/** Shows an adapter's loads on a {@link LoadStateView} and stops the refresh spinner. */
public class LoadStateAdapterHelper implements LoadStateCallback {

    private final LoadStateView loadStateView;
    private final SwipeRefreshLayout swipeRefreshLayout;

    public LoadStateAdapterHelper(LoadStateView loadStateView, SwipeRefreshLayout swipeRefreshLayout) {
        this.loadStateView = loadStateView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        if (loading) {
            loadStateView.setState(1);
        }
    }

    @Override
    public void onDataLoaded(boolean hasError, boolean isEmpty, int errorCode, String errorMessage) {
        stopRefreshing();
        if (hasError) {
            int state = isEmpty ? 2 : 0;
            loadStateView.setErrorCode(errorCode);
            loadStateView.setState(state);
            onLoadFailed(true, false, state, errorMessage);
        } else if (!isEmpty) {
            loadStateView.setState(0);
            onLoadSuccess(true, 0);
        }
    }

    @Override
    public void onPageLoaded(boolean success, int count) {
        stopRefreshing();
        loadStateView.setState(0);
        if (success) {
            onLoadSuccess(false, 0);
        } else {
            onLoadFailed(false, false, 0, null);
        }
    }

    @Override
    public void onEmpty() {
        loadStateView.setState(3);
        onLoadFailed(true, true, 3, null);
    }

    public void onLoadSuccess(boolean isRefresh, int state) {
    }

    public void onLoadFailed(boolean isRefresh, boolean isLoadComplete, int state, String errorMessage) {
    }

    private void stopRefreshing() {
        // swipeRefreshLayout may be null, in which case only the state view changes.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
