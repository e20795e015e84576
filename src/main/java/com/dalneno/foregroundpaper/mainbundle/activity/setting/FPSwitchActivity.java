package com.dalneno.foregroundpaper.mainbundle.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPForegroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.charginganim.ChargingAnimEditActivity;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import java.io.File;
import java.util.Locale;

import felinkad.paper.PaperHelper;
import felinkad.paperconfig.PaperConfigManager;
import felinkad.paperconfig.PaperConfigStore;
import felinkad.theme.ThemeRepository;
import felinkad.util.CommonUtils;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** Feature switches. */
public class FPSwitchActivity extends BaseAppCompatActivity {

    public static void start(Context context) {
        CommonUtils.startActivity(context, new Intent(context, FPSwitchActivity.class));
    }

    private final PaperConfigManager manager = new PaperConfigManager(PaperConfigStore.KIND_FOREGROUND);
    private SwitchCompat overlaySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        LoadingToolbarHelper.setTitle(toolbar, getString(R.string.mine_entry_function_switch));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        ViewGroup container = findViewById(R.id.ll_page_content);
        View row = LayoutInflater.from(this).inflate(R.layout.item_mine_page_switch, container, false);
        ((TextView) row.findViewById(R.id.tv_row_title)).setText(R.string.switch_foreground);
        overlaySwitch = row.findViewById(R.id.sw_row);
        container.addView(row);
        View config = LayoutInflater.from(this).inflate(R.layout.item_mine_page_row, container, false);
        ((TextView) config.findViewById(R.id.tv_row_title)).setText(R.string.switch_foreground_config);
        config.setOnClickListener(v -> FPForegroundConfigActivity.start(FPSwitchActivity.this, 0));
        container.addView(config);
        View charging = LayoutInflater.from(this).inflate(R.layout.item_mine_page_row, container, false);
        ((TextView) charging.findViewById(R.id.tv_row_title)).setText(R.string.charging_anim_switch_entry);
        charging.setOnClickListener(v -> {
            String path = manager.getCurrentConfig().getSrcPath();
            boolean file = path != null && new File(path).isFile();
            boolean video = file && path.toLowerCase(Locale.US).endsWith(".mp4");
            ChargingAnimEditActivity.start(FPSwitchActivity.this, file && !video ? path : null, video ? path : null);
        });
        container.addView(charging);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overlaySwitch.setOnCheckedChangeListener(null);
        overlaySwitch.setChecked(PaperHelper.isEnabled());
        overlaySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PaperConfig last = manager.getCurrentConfig();
            if (!isChecked) {
                manager.disable(FPSwitchActivity.this);
            } else if (last.getSrcPath() != null) {
                manager.applyConfig(ThemeRepository.getInstance(), last);
            } else {
                buttonView.setChecked(false);
                FPForegroundConfigActivity.start(FPSwitchActivity.this, 0);
            }
        });
    }
}
