package com.dalneno.foregroundpaper.mainbundle.widget;

import android.support.v7.widget.Toolbar;

/** Sets a screen's toolbar title. */
public class LoadingToolbarHelper {
    public static void setTitle(Toolbar toolbar, String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }
}
