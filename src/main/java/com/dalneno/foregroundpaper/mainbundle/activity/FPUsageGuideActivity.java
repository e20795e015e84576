package com.dalneno.foregroundpaper.mainbundle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** The usage guide. */
public class FPUsageGuideActivity extends BaseAppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FPUsageGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        LoadingToolbarHelper.setTitle(toolbar, getString(R.string.mine_entry_tutorial));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        ViewGroup container = findViewById(R.id.ll_page_content);
        TextView steps = (TextView) LayoutInflater.from(this).inflate(R.layout.item_mine_page_text, container, false);
        steps.setText(R.string.guide_steps);
        container.addView(steps);
        View effect = LayoutInflater.from(this).inflate(R.layout.item_mine_page_row, container, false);
        ((TextView) effect.findViewById(R.id.tv_row_title)).setText(R.string.guide_wechat_effect);
        effect.setOnClickListener(v -> {
            startActivity(new Intent(FPUsageGuideActivity.this, FPWeiXinVisualEffectActivity.class));
        });
        container.addView(effect);
    }
}
