package com.dalneno.foregroundpaper.mainbundle.activity.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPForegroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import java.io.File;
import java.util.List;

import felinkad.theme.ThemeRepository;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** Transparent compositions. */
public class FPSavedComposeConfigActivity extends BaseAppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FPSavedComposeConfigActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        LoadingToolbarHelper.setTitle(toolbar, getString(R.string.mine_entry_transparent_compose));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewGroup container = findViewById(R.id.ll_page_content);
        container.removeAllViews();
        List<PaperConfig> configs = ThemeRepository.getInstance().getConfigs();
        if (configs.isEmpty()) {
            TextView empty = (TextView) LayoutInflater.from(this).inflate(R.layout.item_mine_page_text, container, false);
            empty.setText(R.string.compose_empty);
            container.addView(empty);
        }
        for (final PaperConfig config : configs) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_mine_page_row, container, false);
            String name = config.getSrcPath() == null ? "" : new File(config.getSrcPath()).getName();
            ((TextView) row.findViewById(R.id.tv_row_title)).setText(name);
            ((TextView) row.findViewById(R.id.tv_row_value)).setText(getString(R.string.compose_alpha, config.getAlphaPercent()));
            row.setOnClickListener(v -> {
                FPForegroundConfigActivity.startWithPath(FPSavedComposeConfigActivity.this, config.getSrcPath(), (int) config.getId());
            });
            container.addView(row);
        }
    }
}
