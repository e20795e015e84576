/*
 * Hosts a LocalDiyFragment under a toolbar whose back icon closes the activity, logs a page-view
 * event on each create, and enables the theme colour with colorPrimary as the status bar colour.
 */
package com.dalneno.foregroundpaper.mainbundle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.fragment.LocalDiyFragment;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

public class MyDiyActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_diy);
        Toolbar toolbar = findViewById(R.id.toolbar);
        LoadingToolbarHelper.setTitle(toolbar, getString(R.string.mine_title_diy));
        setSupportActionBar(toolbar);

        // The navigation icon just finishes this activity.
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LocalDiyFragment localDiyFragment = new LocalDiyFragment();
        // After recreation the fragment manager restores the earlier fragment. Adding only on
        // first create avoids a second copy, and the new instance created above then goes unused.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, localDiyFragment, "my_diy").commit();
        }

        // Logged on every onCreate, recreations included.
        EventReporter.onEvent(getApplicationContext(), 82300012, R.string.my_diy_pv);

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
     * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context, MyDiyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
