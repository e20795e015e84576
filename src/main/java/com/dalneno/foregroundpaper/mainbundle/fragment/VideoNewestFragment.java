/*
 * Sets feed page type 3 in the constructor, before onCreateView builds the adapter.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment;

/** 最新. */
public class VideoNewestFragment extends BaseAdFragment {

    public VideoNewestFragment() {
        pageType = 3;
    }
}
