/*
 * Pairs a tab's fragment with its tab view, a description and an integer identify value. All four
 * are fixed at construction, and the class only exposes them.
 */
package com.dalneno.foregroundpaper.mainbundle.model;

import android.support.v4.app.Fragment;
import android.view.View;

/** One tab of a TabController. */
public class TabFragmentModel {
    private final Fragment fragment;
    private final View tabView;
    private final String description;
    private final int identify;

    public TabFragmentModel(Fragment fragment, View tabView, String description, int identify) {
        this.fragment = fragment;
        this.tabView = tabView;
        this.description = description;
        this.identify = identify;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public View getTabView() {
        return tabView;
    }

    public String getDescription() {
        return description;
    }

    public int getIdentify() {
        return identify;
    }
}
