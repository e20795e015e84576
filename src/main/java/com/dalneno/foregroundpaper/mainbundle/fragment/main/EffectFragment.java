package com.dalneno.foregroundpaper.mainbundle.fragment.main;

import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;

/**
 * Effects page of the earlier main screen; kept by the main activity, not shown as a tab.
 */
public class EffectFragment extends BaseFragment {

    public interface Callback {
        /** Shares the app with the share type (1 = the app itself). */
        void selectTab(int shareType);
    }

    /** Called after the app was shared; this page has nothing that depends on it. */
    public void refreshAfterShare() {
    }
}
