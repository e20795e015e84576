/*
 * Shows whether teenagers mode is on, offers a button to flip it, and hosts a TeenagersFragment
 * feed while the mode is on. The flag stored by TeenagersManager drives everything. showMode reads
 * it to set the texts and to add or remove the fragment. switchMode asks the manager to change the
 * flag on a worker thread, then calls showMode again on the UI thread.
 */
package com.dalneno.teenagers;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.video.TeenagersFragment;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import felinkad.app.AppContext;
import felinkad.util.ThreadPool;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** The teenagers-mode screen (opened signed in). */
public class TeenagersMainActivity extends BaseAppCompatActivity {

    private TextView stateView;
    private Button switchButton;
    /**
     * Set while a switch request is running, so repeated taps send only one request.
     */
    private boolean switching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teenagers_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        LoadingToolbarHelper.setTitle(toolbar, getString(R.string.mode_teenagers));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        stateView = findViewById(R.id.teenagers_state);
        switchButton = findViewById(R.id.teenagers_switch);
        switchButton.setOnClickListener(v -> switchMode());
        showMode();
    }

    private void showMode() {
        boolean open = TeenagersManager.getInstance().isModeOpen(this);
        stateView.setText(open ? R.string.teenagers_mode_on_tip : R.string.teenagers_mode_off_tip);
        switchButton.setText(open ? R.string.teenagers_mode_close : R.string.teenagers_mode_open);
        // Checking the container makes showMode safe to call repeatedly: the fragment is added or
        // removed only when it disagrees with the stored flag.
        boolean shown = getSupportFragmentManager().findFragmentById(R.id.teenagers_feed_container) != null;
        if (open && !shown) {
            // Marking the mode as entered keeps TeenagersManager.showGuide from showing its
            // dialog.
            TeenagersManager.getInstance().enterMode();
            TeenagersFragment fragment = new TeenagersFragment();
            fragment.setTitle(getString(R.string.mode_teenagers));
            // commitNow makes the fragment findable at once, so a quick second showMode call does
            // not add another.
            getSupportFragmentManager().beginTransaction().add(R.id.teenagers_feed_container, fragment).commitNow();
        } else if (!open && shown) {
            getSupportFragmentManager().beginTransaction()
                    .remove(getSupportFragmentManager().findFragmentById(R.id.teenagers_feed_container)).commitNow();
        }
    }

    private void switchMode() {
        if (switching) {
            return;
        }
        switching = true;
        // The target state is the opposite of the flag as stored at the moment of the tap.
        boolean open = !TeenagersManager.getInstance().isModeOpen(this);
        ThreadPool.execute(() -> {
            // The manager's switchMode waits for the server answer, which is why it runs on
            // ThreadPool.
            boolean done = TeenagersManager.getInstance().switchMode(AppContext.getContext(), open);
            AppContext.runOnUiThread(() -> {
                // The flag is cleared before the finishing check, and showMode runs after failures
                // too, so the screen always matches the stored flag.
                switching = false;
                if (isFinishing()) {
                    return;
                }
                if (!done) {
                    ToastUtil.show(this, R.string.teenagers_mode_switch_failed);
                }
                showMode();
            });
        });
    }
}
