package com.dalneno.foregroundpaper.mainbundle.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import felinkad.util.DeviceUtils;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** Settings. */
public class FPSettingActivity extends BaseAppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FPSettingActivity.class));
    }

    private ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        LoadingToolbarHelper.setTitle(toolbar, getString(R.string.mine_entry_settings));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        container = findViewById(R.id.ll_page_content);
        addSwitch(R.string.setting_video_volume, AppSettings.isVideoPaperVolume(), (buttonView, isChecked) -> {
            AppSettings.setVideoPaperVolume(isChecked);
        });
        addSwitch(R.string.setting_only_wechat_qq, AppSettings.isOnlyShowInWechatQq(), (buttonView, isChecked) -> {
            AppSettings.setOnlyShowInWechatQq(isChecked);
        });
        addSwitch(R.string.setting_launcher_wallpaper, AppSettings.isSetLauncherWallpaper(), (buttonView, isChecked) -> {
            AppSettings.setSetLauncherWallpaper(isChecked);
        });
        addSwitch(R.string.setting_horizontal_toast, AppSettings.isShowHorizontalToast(), (buttonView, isChecked) -> {
            AppSettings.setShowHorizontalToast(isChecked);
        });
        View version = LayoutInflater.from(this).inflate(R.layout.item_mine_page_row, container, false);
        ((TextView) version.findViewById(R.id.tv_row_title)).setText(R.string.setting_version);
        ((TextView) version.findViewById(R.id.tv_row_value)).setText(String.valueOf(DeviceUtils.getVersionCode(this)));
        container.addView(version);
    }

    private void addSwitch(int titleRes, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_mine_page_switch, container, false);
        ((TextView) row.findViewById(R.id.tv_row_title)).setText(titleRes);
        SwitchCompat toggle = row.findViewById(R.id.sw_row);
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(listener);
        container.addView(row);
    }
}
