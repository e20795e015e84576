/*
 * Adds to BaseFragment only showPosition, whose body is empty.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper;

import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;

/** Local wallpapers page of the earlier main screen. */
public class MainLocalFragment extends BaseFragment {

    public void showPosition(int position) {
    }
}
