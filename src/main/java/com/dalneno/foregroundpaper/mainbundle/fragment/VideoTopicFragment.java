package com.dalneno.foregroundpaper.mainbundle.fragment;

/** 话题. */
public class VideoTopicFragment extends BaseAdFragment {

    public VideoTopicFragment() {
        pageType = 4;
    }
}
