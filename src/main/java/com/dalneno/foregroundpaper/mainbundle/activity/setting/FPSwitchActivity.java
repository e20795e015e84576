/*
 * Feature switches for the foreground overlay. It offers an on/off switch tied to PaperHelper, a
 * row that opens the foreground config editor, and a charging-animation entry that starts from the
 * current foreground config's source. The switch is synced in every onResume, and its listener
 * enables, re-applies or disables the overlay through a foreground-kind PaperConfigManager.
 */
package com.dalneno.foregroundpaper.mainbundle.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MinePageActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPForegroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.charginganim.ChargingAnimEditActivity;

import java.io.File;
import java.util.Locale;

import felinkad.paper.PaperHelper;
import felinkad.paperconfig.PaperConfigManager;
import felinkad.paperconfig.PaperConfigStore;
import felinkad.theme.ThemeRepository;
import felinkad.util.CommonUtils;

/** Feature switches. */
public class FPSwitchActivity extends MinePageActivity {

    public static void start(Context context) {
        CommonUtils.startActivity(context, new Intent(context, FPSwitchActivity.class));
    }

    /**
     * One manager for the foreground kind serves both the switch listener and the
     * charging-animation row.
     */
    private final PaperConfigManager manager = new PaperConfigManager(PaperConfigStore.KIND_FOREGROUND);
    private SwitchCompat overlaySwitch;

    @Override
    protected int titleRes() {
        return R.string.mine_entry_function_switch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The switch listener is attached in onResume, not here, so that syncing the state never
        // fires it.
        overlaySwitch = addSwitch(R.string.switch_foreground);
        addRow(getString(R.string.switch_foreground_config), null, v -> FPForegroundConfigActivity.start(this, 0));
        addRow(getString(R.string.charging_anim_switch_entry), null, v -> {
            // The current source decides how the charging editor starts. An existing file ending
            // in .mp4 (any case), such as clip.MP4, goes in as the video. Any other existing file,
            // such as pic.png, goes in as the image. A missing path or file passes null for both.
            String path = manager.getCurrentConfig().getSrcPath();
            boolean file = path != null && new File(path).isFile();
            boolean video = file && path.toLowerCase(Locale.US).endsWith(".mp4");
            ChargingAnimEditActivity.start(this, file && !video ? path : null, video ? path : null);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is removed before setChecked, so syncing with PaperHelper.isEnabled() does
        // not trigger enable or disable; it is attached again right after.
        overlaySwitch.setOnCheckedChangeListener(null);
        overlaySwitch.setChecked(PaperHelper.isEnabled());
        // Turning the switch on re-applies the last config when it has a source path. Without one,
        // the switch is set back off and the config editor opens.
        overlaySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PaperConfig last = manager.getCurrentConfig();
            if (!isChecked) {
                manager.disable(this);
            } else if (last.getSrcPath() != null) {
                manager.applyConfig(ThemeRepository.getInstance(), last);
            } else {
                // The listener is attached while this runs, so setChecked(false) calls it again
                // with isChecked false, which reaches manager.disable.
                buttonView.setChecked(false);
                FPForegroundConfigActivity.start(this, 0);
            }
        });
    }
}
