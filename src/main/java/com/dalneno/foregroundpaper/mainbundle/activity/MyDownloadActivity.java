/*
 * Hosts a LocalComposeResFragment under a toolbar whose back icon closes the activity. It logs a
 * page-view event each time it is created, and it turns on the theme colour with colorPrimary for
 * the status bar. The static launch method can start it from any Context.
 */
package com.dalneno.foregroundpaper.mainbundle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.fragment.LocalComposeResFragment;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/**
 * <pre>
 *     desc   : 我的下载页面
 * </pre>
 */
public class MyDownloadActivity extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);
        Toolbar toolbar = findViewById(R.id.toolbar);
        LoadingToolbarHelper.setTitle(toolbar, getString(R.string.mine_title_download));
        setSupportActionBar(toolbar);

        // Back navigation only finishes this activity.
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LocalComposeResFragment localComposeResFragment = new LocalComposeResFragment();
        // When the activity is restored, the fragment manager brings back the fragment tagged
        // "my_download". It is added only on first create so the screen never holds two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, localComposeResFragment, "my_download").commit();
        }

        // Runs on every onCreate, so a recreation is reported again.
        EventReporter.onEvent(getApplicationContext(), 82300011, R.string.my_download_pv);

    }

    @Override
    public int getStatusBarColor() {
        // colorPrimary.
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isThemeColorEnabled() {
        return true;
    }

    /**
     * The new-task flag is required when the given Context is not an Activity.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context, MyDownloadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
