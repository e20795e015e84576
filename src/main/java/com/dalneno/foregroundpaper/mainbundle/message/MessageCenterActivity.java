/*
 * Hosts the message centre screen: it reports a page-view event, sets up a toolbar whose back
 * arrow acts like the back key, and places one MessageCenterFragment in the fragment container.
 * The fragment does all loading and display. The activity also enables theme colouring and
 * supplies the primary colour for the status bar.
 */
package com.dalneno.foregroundpaper.mainbundle.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/**
 * 消息中心。
 */
public class MessageCenterActivity extends BaseAppCompatActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_center_fragment);

        EventReporter.onEvent(this, 82300010, getResources().getString(R.string.message_page_view));

        initToolbar();
        initFragment();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        LoadingToolbarHelper.setTitle(toolbar, getResources().getString(R.string.message));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The back arrow goes through onBackPressed, so it closes the screen the same way the
        // system back key does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the earlier fragment into the
        // container. A new one is added only when the container is empty, so two fragments never
        // stack.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            MessageCenterFragment fragment = new MessageCenterFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, fragment);
            ft.commit();
        }
    }

    @Override
    public boolean isThemeColorEnabled() {
        return true;
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }
}
