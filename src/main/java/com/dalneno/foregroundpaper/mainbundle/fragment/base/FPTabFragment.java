/*
 * Adds an empty onTabSelected hook for subclasses to override; the BaseFragment visibility and
 * first-load logic is unchanged.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment.base;

import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;

/** A page of a tab panel, told when its tab is selected. */
public class FPTabFragment extends BaseFragment {

    public void onTabSelected() {
    }
}
