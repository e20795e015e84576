/*
 * Shows one toggle icon per scene and keeps a set of the selected scenes in step with the list
 * stored by ForegroundConfig under key 6. Construction inflates the layout, hides rows whose app
 * or default handler is missing, wires every icon to onClick, then loads the stored list and
 * mirrors it onto the icons' selected state. Each tap flips one icon, adds or removes its scene,
 * and saves the whole set again. When the last scene is turned off, a SceneSwitchDialog is shown
 * if PaperHelper is enabled; otherwise the stored scenes are cleared.
 */
package com.dalneno.foregroundpaper.mainbundle.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.util.PackageUtils;
import com.dalneno.corelib.util.pref.PrefUtil;
import com.dalneno.foregroundpaper.mainbundle.activity.FPSelectAppActivity;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;
import com.dalneno.lib_foregroundpaper.R;

import felinkad.dialog.SceneSwitchDialog;
import felinkad.foreground.ForegroundConfig;
import felinkad.paper.PaperHelper;
import felinkad.scene.SceneKeys;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 场景选择界面
 */
public class ForegroundSceneSelectView extends FrameLayout implements View.OnClickListener {

    private ImageView qqCheck;
    private ImageView wxCheck;
    private ImageView launcherCheck;
    private ImageView phoneCheck;
    private ImageView smsCheck;
    private View moreView;//更多

    public ForegroundSceneSelectView(@NonNull Context context) {
        this(context, null);
    }

    public ForegroundSceneSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The default scenes are written once, before updateSelectionState runs at the end of this
        // method, so the first display already shows them checked.
        if (!PrefUtil.isFlagSet("tag_is_set_default_foreground_scene")) {//首次进入后需设置默认的闪屏场景
            PrefUtil.setFlag("tag_is_set_default_foreground_scene");
            ForegroundConfig.setDefaultScenes();
        }

        // Inflation must come before any findViewById below, which would otherwise return null.
        inflate(getContext(),R.layout.fp_view_foreground_scene_select,this);

        findViewById(R.id.layout_scene_qq).setVisibility(PackageUtils.isInstalled(getContext(),"com.tencent.mobileqq")?VISIBLE:GONE);
        findViewById(R.id.layout_scene_wx).setVisibility(PackageUtils.isInstalled(getContext(),"com.tencent.mm")?VISIBLE:GONE);
        // The phone and SMS rows depend on AppSettings returning a non-empty package name, because
        // that name is the scene key used in onClick and updateSelectionState.
        findViewById(R.id.layout_scene_phone).setVisibility(!TextUtils.isEmpty(AppSettings.getDialerPackageName())?VISIBLE:GONE);
        findViewById(R.id.layout_scene_sms).setVisibility(!TextUtils.isEmpty(AppSettings.getSmsPackageName())?VISIBLE:GONE);
        moreView = findViewById(R.id.tv_scene_more);
        qqCheck = findViewById(R.id.iv_scene_qq_check);
        wxCheck = findViewById(R.id.iv_scene_wx_check);
        launcherCheck = findViewById(R.id.iv_scene_launcher_check);
        phoneCheck = findViewById(R.id.iv_scene_phone_check);
        smsCheck = findViewById(R.id.iv_scene_sms_check);

        moreView.setOnClickListener(this);
        qqCheck.setOnClickListener(this);
        wxCheck.setOnClickListener(this);
        launcherCheck.setOnClickListener(this);
        phoneCheck.setOnClickListener(this);
        smsCheck.setOnClickListener(this);

        updateSelectionState();
    }

    @Override
    public void onClick(View v) {
        // Scene stays null for moreView and for any unmatched view, so the method returns at the
        // null check without touching the set or storage.
        String scene = null;
        boolean isSelected = false;

        if (v == moreView) {//查看更多场景
            EventReporter.onEvent(getContext(), 82600003, R.string.foreground_wp_cfg_scene_more);
            // The cast requires this view to be created with an Activity context; any other
            // context throws ClassCastException here.
            FPSelectAppActivity.launch((Activity) getContext(), 3);

        } else if (v == qqCheck) {
            // The icon is flipped first and its new state is read back, so isSelected holds the
            // state after the tap.
            qqCheck.setSelected(!qqCheck.isSelected());
            isSelected = qqCheck.isSelected();
            scene = "com.tencent.mobileqq";
            if (isSelected){
                EventReporter.onEvent(getContext(), 82600003, R.string.foreground_wp_cfg_scene_qq);
            }
        } else if (v == wxCheck) {
            wxCheck.setSelected(!wxCheck.isSelected());
            isSelected = wxCheck.isSelected();
            scene = "com.tencent.mm";
            if (isSelected){
                EventReporter.onEvent(getContext(), 82600003, R.string.foreground_wp_cfg_scene_wx);
            }
        } else if (v == launcherCheck) {
            launcherCheck.setSelected(!launcherCheck.isSelected());
            isSelected = launcherCheck.isSelected();
            scene = SceneKeys.Launcher;
            if (isSelected){
                EventReporter.onEvent(getContext(), 82600003, R.string.foreground_wp_cfg_scene_launcher);
            }
        } else if (v == phoneCheck) {
            phoneCheck.setSelected(!phoneCheck.isSelected());
            isSelected = phoneCheck.isSelected();
            // The key is the dialer package name at the moment of the tap; updateSelectionState
            // looks up the same call, so both must agree for the icon to show checked.
            scene = AppSettings.getDialerPackageName();
            if (isSelected){
                EventReporter.onEvent(getContext(), 82600003, R.string.foreground_wp_cfg_scene_phone);
            }
        } else if (v == smsCheck) {
            smsCheck.setSelected(!smsCheck.isSelected());
            isSelected = smsCheck.isSelected();
            scene = AppSettings.getSmsPackageName();
            if (isSelected){
                EventReporter.onEvent(getContext(), 82600003, R.string.foreground_wp_cfg_scene_sms);
            }
        }
        if (scene == null) return;

        if (isSelected) {
            selectedScenes.add(scene);
        } else {
            selectedScenes.remove(scene);
        }

        // Example: only the launcher scene is stored and its icon is tapped, so the set becomes
        // empty; with PaperHelper enabled nothing is saved yet, and a cancel in the dialog calls
        // refresh, which reloads the stored launcher scene and checks the icon again.
        if (selectedScenes.size() == 0){//关闭闪屏
            if (PaperHelper.isEnabled()){//闪屏总开关开启
                showSwitchDialog();
            }else{
                ForegroundConfig.clearScenes();
            }
        } else{
            // The whole set is written on every change, not just the one scene that was toggled.
            ForegroundConfig.saveScenes(6, selectedScenes);
        }

    }

    /**
     * Created on first need and reused for later shows.
     */
    private SceneSwitchDialog switchDialog;
    /**
     * In-memory copy of the stored scene list; loadSelectedScenes rebuilds it, and onClick changes
     * it between loads, so duplicates in the stored list collapse to one entry.
     */
    private Set<String> selectedScenes = new HashSet<>();

    /**
     * 刷新界面
     */
    public void refresh() {
        updateSelectionState();
    }

    private void updateSelectionState() {
        loadSelectedScenes();

        // A scene missing from the set leaves its icon unselected, so scenes removed from storage
        // are unchecked here.
        qqCheck.setSelected(selectedScenes.contains("com.tencent.mobileqq"));
        wxCheck.setSelected(selectedScenes.contains("com.tencent.mm"));
        launcherCheck.setSelected(selectedScenes.contains(SceneKeys.Launcher));
        phoneCheck.setSelected(selectedScenes.contains(AppSettings.getDialerPackageName()));
        smsCheck.setSelected(selectedScenes.contains(AppSettings.getSmsPackageName()));
    }

    private void loadSelectedScenes() {
        // Clearing first drops scenes that were removed from storage; a null list leaves the set
        // empty and every icon unchecked.
        selectedScenes.clear();
        List<String> customScenes = ForegroundConfig.getScenes(6);
        if (customScenes != null) {
            selectedScenes.addAll(customScenes);
        }
    }

    private void showSwitchDialog(){
        if (switchDialog == null){
            switchDialog = new SceneSwitchDialog(getContext(), new SceneSwitchDialog.Callback() {
                @Override
                public void onConfirm() {
                    // Confirm only posts the event with no payload; the icons are re-synced from
                    // storage in onSwitched.
                    EventCenter.getInstance().post("event_fp_switch_change",null);
                }

                @Override
                public void onCancel() {
                    refresh();
                }

                @Override
                public void onSwitched() {
                    updateSelectionState();
                }
            });
        }
        switchDialog.show();
    }
}
