package com.dalneno.foregroundpaper.mainbundle.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's pages. A page is shown while it is resumed and visible to the user (the
 * pager's user-visible hint), or when its host calls onPageShow; its data loads on the first show.
 */
public class BaseFragment extends Fragment {

    /** The next page to load, for paged lists. */
    protected int nextPage;

    private String title;
    private boolean pageShown;
    private boolean dataLoaded;

    public void setTitle(String title) {
        this.title = title;
    }

    /** The tab title of the page. */
    public String getTitle() {
        return title;
    }

    /**
     * A notice from the host: type 1 = the page's tab was tapped again; type 2 = the user logged
     * in or out (msg "login" or "logout").
     */
    public void onNotify(int type, String msg) {
    }

    public void onPageShow() {
        pageShown = true;
        if (!dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }

    public void onPageHide() {
        pageShown = false;
    }

    /** Loads the page's data; called on the first show. */
    protected void loadData() {
    }

    public void reloadData() {
        dataLoaded = true;
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchPageVisible(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            dispatchPageVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchPageVisible(false);
    }

    private void dispatchPageVisible(boolean visible) {
        if (visible && !pageShown) {
            onPageShow();
        } else if (!visible && pageShown) {
            onPageHide();
        }
    }
}
