/*
 * Single page shown in teenagers mode, running the shared ad-feed base as page type 5.
 */
package com.dalneno.foregroundpaper.mainbundle.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.foregroundpaper.mainbundle.fragment.BaseAdFragment;

/**
 * 青少年模式页
 */
public class TeenagersFragment extends BaseAdFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before the base creates its view.
        pageType = 5;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
