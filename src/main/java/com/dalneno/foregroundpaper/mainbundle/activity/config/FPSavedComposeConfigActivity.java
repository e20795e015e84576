/*
 * Lists the saved transparent compositions from ThemeRepository, one row per config showing the
 * source file name and its alpha percent. Tapping a row reopens that config in the foreground
 * config editor. The list is rebuilt on every resume.
 */
package com.dalneno.foregroundpaper.mainbundle.activity.config;

import android.app.Activity;
import android.content.Intent;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MinePageActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPForegroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import java.io.File;
import java.util.List;

import felinkad.theme.ThemeRepository;

/** Transparent compositions. */
public class FPSavedComposeConfigActivity extends MinePageActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FPSavedComposeConfigActivity.class));
    }

    @Override
    protected int titleRes() {
        return R.string.mine_entry_transparent_compose;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before refilling keeps rows from piling up across resumes and picks up configs
        // saved in the editor.
        container.removeAllViews();
        List<PaperConfig> configs = ThemeRepository.getInstance().getConfigs();
        if (configs.isEmpty()) {
            addText(R.string.compose_empty);
        }
        for (final PaperConfig config : configs) {
            // Only the last path segment is shown: a source path of /sdcard/p/a.png becomes a.png,
            // and a config with no path gets an empty title.
            String name = config.getSrcPath() == null ? "" : new File(config.getSrcPath()).getName();
            addRow(name, getString(R.string.compose_alpha, config.getAlphaPercent()),
                    v -> FPForegroundConfigActivity.startWithPath(this, config.getSrcPath(), (int) config.getId()));
        }
    }
}
