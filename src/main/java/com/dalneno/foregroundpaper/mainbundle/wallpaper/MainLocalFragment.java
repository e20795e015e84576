package com.dalneno.foregroundpaper.mainbundle.wallpaper;

import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;

/**
 * Local wallpapers page of the earlier main screen; kept by the main activity, not shown as a tab
 * (the local album is LocalPicActivity).
 */
public class MainLocalFragment extends BaseFragment {
    private int position;

    /** Remembers the sub-page to show. */
    public void showPosition(int position) {
        this.position = position;
    }
}
