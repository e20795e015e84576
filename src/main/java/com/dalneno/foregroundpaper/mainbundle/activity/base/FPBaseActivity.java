/*
 * Wraps each screen's layout under an FPToolBar inside a vertical LinearLayout, and the toolbar's
 * navigation button finishes the activity.
 */
package com.dalneno.foregroundpaper.mainbundle.activity.base;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.dalneno.foregroundpaper.mainbundle.views.toolbar.FPToolBar;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** Base of the foreground-config screens. */
public class FPBaseActivity extends BaseAppCompatActivity {

    private FPToolBar toolBar;

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolBar = new FPToolBar(this);
        // The title is read once here, so a title changed after setContentView does not reach the
        // toolbar.
        toolBar.setTitle(getTitle());
        toolBar.setNavigationOnClickListener(v -> finish());
        root.addView(toolBar);
        // The layout is inflated directly into root, below the toolbar that was added first.
        getLayoutInflater().inflate(layoutResID, root, true);
        super.setContentView(root);
    }

    /**
     * commit() is asynchronous, so the fragment is not attached yet when this method returns.
     */
    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    /**
     * Null until setContentView(int) has run.
     */
    public FPToolBar getToolBar() {
        return toolBar;
    }
}
