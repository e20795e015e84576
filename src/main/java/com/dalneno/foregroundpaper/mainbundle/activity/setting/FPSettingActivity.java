/*
 * Settings page with four persisted toggles backed by AppSettings, a teenagers-mode entry gated by
 * login, and a read-only version row. Each toggle writes its new value to AppSettings at once. The
 * page is built once in onCreate.
 */
package com.dalneno.foregroundpaper.mainbundle.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.activity.MinePageActivity;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;
import com.dalneno.teenagers.TeenagersMainActivity;

import felinkad.util.DeviceUtils;

/** Settings. */
public class FPSettingActivity extends MinePageActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FPSettingActivity.class));
    }

    @Override
    protected int titleRes() {
        return R.string.mine_entry_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each switch starts from its stored value, and every change is saved right away through
        // the matching AppSettings setter.
        addSwitch(R.string.setting_video_volume, AppSettings.isVideoPaperVolume(),
                (buttonView, isChecked) -> AppSettings.setVideoPaperVolume(isChecked));
        addSwitch(R.string.setting_only_wechat_qq, AppSettings.isOnlyShowInWechatQq(),
                (buttonView, isChecked) -> AppSettings.setOnlyShowInWechatQq(isChecked));
        addSwitch(R.string.setting_launcher_wallpaper, AppSettings.isSetLauncherWallpaper(),
                (buttonView, isChecked) -> AppSettings.setSetLauncherWallpaper(isChecked));
        addSwitch(R.string.setting_horizontal_toast, AppSettings.isShowHorizontalToast(),
                (buttonView, isChecked) -> AppSettings.setShowHorizontalToast(isChecked));
        // Teenagers mode needs a logged-in user: it opens at once when logged in, or otherwise
        // after login succeeds.
        addRow(getString(R.string.teenagers_mode), null, v -> {
            Runnable open = () -> startActivity(new Intent(this, TeenagersMainActivity.class));
            if (LoginHelper.isLoggedIn()) {
                open.run();
            } else {
                // The callback opens the page only from onLoggedIn, so a cancelled or failed login
                // never opens it.
                LoginHelper.loginWithCallback(this, new LoginHelper.LoginCallback(this) {
                    @Override
                    public void onLoggedIn() {
                        // The base onLoggedIn runs before the page is opened.
                        super.onLoggedIn();
                        open.run();
                    }
                });
            }
        });
        // The version row shows the version code and has no click handler.
        addRow(getString(R.string.setting_version), String.valueOf(DeviceUtils.getVersionCode(this)), null);
    }

    /**
     * setChecked runs before the listener is attached, so setting the starting state does not
     * write back to AppSettings.
     */
    private void addSwitch(int titleRes, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton toggle = addSwitch(titleRes);
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(listener);
    }
}
