/*
 * Discovery tab page: runs the shared ad-feed base as page type 2, reports page show and hide
 * analytics, and reloads its feed when the host signals a login change.
 */
package com.dalneno.foregroundpaper.mainbundle.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseAdFragment;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;

import felinkad.app.AppContext;

/**
 * 发现页
 */
public class FoundFragment extends BaseAdFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreateView, so the value is already in place while the base
        // builds the view.
        pageType = 2;
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventReporter.pageEnd(AppContext.getContext(), 98030005);
    }

    @Override
    public void onNotify(int type, String msg) {
        super.onNotify(type, msg);

        // Type 2 is what MainVideoFragment sends on login or logout. The page index resets to 0
        // and the feed reloads now if the page is visible; otherwise needReload stays true.
        if (type == 2) {
            needReload = true;
            AppSettings.setPageIndex(0);
            if (getUserVisibleHint() && adapter != null) {
                needReload = false;
                adapter.reloadWithArgs(getArguments());
            }
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        EventReporter.pageStart(AppContext.getContext(), 98030010);
        EventReporter.onEvent(AppContext.getContext(), 25000907);
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        EventReporter.pageEnd(AppContext.getContext(), 98030010);
    }
}
