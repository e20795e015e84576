/*
 * Presents installed apps as selectable scenes for one ForegroundConfig scene type. Data flows
 * like this: reload loads apps on a worker thread and marks each one selected when its package is
 * among the stored scenes. Search narrows the shown list, and each toggle or select-all writes the
 * full selection back through ForegroundConfig.saveScenes. The listener always receives the
 * current shown list.
 */
package com.dalneno.foregroundpaper.mainbundle.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.logic.app.InstalledApp;
import com.dalneno.foregroundpaper.mainbundle.logic.app.InstalledAppLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import felinkad.app.AppContext;
import felinkad.foreground.ForegroundConfig;
import felinkad.util.ThreadPool;

/** The installed apps as the scenes of one effect type (ForegroundConfig). */
public class SceneAppListPresenter extends ListPresenter {
    private final Activity activity;
    private final int sceneType;
    /**
     * apps holds every loaded app. shown is what the list displays: at first the same list object,
     * and after a search a filtered copy.
     */
    private List<InstalledApp> apps = new ArrayList<>();
    private List<InstalledApp> shown = apps;

    public SceneAppListPresenter(Activity activity, int sceneType) {
        this.activity = activity;
        this.sceneType = sceneType;
    }

    @Override
    public void reload() {
        // Loading and reading stored scenes run off the main thread. Both lists are replaced only
        // on the UI thread, so any search filter is cleared by a reload.
        ThreadPool.execute(() -> {
            final List<InstalledApp> loaded = InstalledAppLoader.loadInstalledApps(activity);
            Set<String> scenes = storedScenes();
            for (InstalledApp app : loaded) {
                app.setSelected(scenes.contains(app.getPackageName()));
            }
            AppContext.runOnUiThread(() -> {
                apps = loaded;
                shown = loaded;
                notifyItems();
            });
        });
    }

    @Override
    public void search() {
        // The query is applied only when OK is pressed; Cancel leaves the current list as it is.
        final EditText input = new EditText(activity);
        input.setHint(R.string.fp_select_app_search_hint);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.fp_select_app_search)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> search(input.getText().toString().trim()))
                .show();
    }

    /**
     * The match is a case-insensitive substring test on the app label with the default locale, and
     * it always searches the full apps list, not the previous result.
     */
    private void search(String word) {
        List<InstalledApp> found = new ArrayList<>();
        for (InstalledApp app : apps) {
            if (app.getLabel().toLowerCase(Locale.getDefault()).contains(word.toLowerCase(Locale.getDefault()))) {
                found.add(app);
            }
        }
        shown = found;
        notifyItems();
    }

    @Override
    public void selectAll() {
        setAllShown(true);
    }

    @Override
    public void deselectAll() {
        setAllShown(false);
    }

    @Override
    public List<InstalledApp> getItems() {
        return shown;
    }

    /**
     * The app's own package can never be selected.
     */
    @Override
    public boolean canSelect(int position) {
        return !shown.get(position).getPackageName().equals(activity.getPackageName());
    }

    /**
     * Each toggle is saved at once and then the list is redrawn; a tap on the app itself does
     * nothing.
     */
    @Override
    public void toggle(int position) {
        if (canSelect(position)) {
            InstalledApp app = shown.get(position);
            app.setSelected(!app.isSelected());
            save();
            notifyItems();
        }
    }

    /**
     * Only the apps now shown change, so apps hidden by a search keep their state. The select-all
     * flag is stored in PreferenceStore as well.
     */
    private void setAllShown(boolean selected) {
        for (int i = 0; i < shown.size(); i++) {
            if (canSelect(i)) {
                shown.get(i).setSelected(selected);
            }
        }
        save();
        PreferenceStore.getInstance().putBoolean("tag_select_all_scene", selected);
        notifyItems();
    }

    /**
     * The stored set is updated, not rebuilt: loaded apps are added or removed by their flag, and
     * packages not in the loaded list stay as stored.
     */
    private void save() {
        Set<String> scenes = storedScenes();
        for (InstalledApp app : apps) {
            if (app.isSelected()) {
                scenes.add(app.getPackageName());
            } else {
                scenes.remove(app.getPackageName());
            }
        }
        ForegroundConfig.saveScenes(sceneType, scenes);
    }

    /**
     * Returns a fresh, changeable copy; when nothing is stored, the result is an empty set.
     */
    private Set<String> storedScenes() {
        List<String> scenes = ForegroundConfig.getScenes(sceneType);
        return scenes != null ? new HashSet<>(scenes) : new HashSet<>();
    }

    /**
     * Does nothing until a listener has been set.
     */
    private void notifyItems() {
        if (listener != null) {
            listener.onItemsLoaded(shown);
        }
    }
}
