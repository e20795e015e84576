package com.dalneno.foregroundpaper.mainbundle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** 话题. */
public class VideoTopicFragment extends BaseAdFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pageType = 4;
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
