/*
 * Finds the screen's toolbar, sets its title, optionally makes it the action bar, and gives it a
 * back icon that finishes the activity.
 */
package com.dalneno.foregroundpaper.mainbundle.widget;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.dalneno.foregroundpaper.mainbundle.R;

/** Sets a screen's toolbar title. */
public class LoadingToolbarHelper {
    public static void setTitle(Toolbar toolbar, String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public static Toolbar setUp(AppCompatActivity activity, String title, boolean actionBar) {
        // setContentView must already have run with a layout holding this id; setTitle tolerates a
        // missing toolbar, but the icon calls below do not.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        setTitle(toolbar, title);
        if (actionBar) {
            activity.setSupportActionBar(toolbar);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> activity.finish());
        return toolbar;
    }
}
