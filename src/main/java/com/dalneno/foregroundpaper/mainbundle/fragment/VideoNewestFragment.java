package com.dalneno.foregroundpaper.mainbundle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** 最新. */
public class VideoNewestFragment extends BaseAdFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pageType = 3;
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
