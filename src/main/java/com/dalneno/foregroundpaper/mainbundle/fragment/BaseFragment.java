/*
 * Turns resume, pause and the user-visible hint into paired onPageShow and onPageHide calls, and
 * runs loadData on the first show only. Subclasses override loadData to fetch their content and
 * onNotify to react to messages.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment;

import android.support.v4.app.Fragment;

/** Base of the app's pages. */
public class BaseFragment extends Fragment {

    protected int nextPage;

    private String title;
    private boolean pageShown;
    private boolean dataLoaded;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void onNotify(int type, String msg) {
    }

    /**
     * Only the first show per instance loads data; later shows only set pageShown. A subclass
     * overriding this must call super, or neither tracking nor the first load happens.
     */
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

    protected void loadData() {
    }

    /**
     * Loads now, whatever the visibility, and marks the data as loaded so a later first show does
     * not load it again.
     */
    public void reloadData() {
        dataLoaded = true;
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes before resume are not dispatched; onResume reads the hint instead.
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

    /**
     * The pageShown checks drop repeated calls, because the hint and the lifecycle can both report
     * the same visibility.
     */
    private void dispatchPageVisible(boolean visible) {
        if (visible && !pageShown) {
            onPageShow();
        } else if (!visible && pageShown) {
            onPageHide();
        }
    }
}
