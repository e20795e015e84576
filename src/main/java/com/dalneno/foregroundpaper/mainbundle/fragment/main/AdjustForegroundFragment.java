/*
 * Drives the foreground-wallpaper settings tab: an on/off switch, a scene selector and a property
 * adjust panel that edits the current PaperConfig. The constructor creates a PaperConfigManager
 * for the foreground kind and a ForegroundController, and registers this fragment as a listener on
 * both, so template picks, panel previews, swipes and config changes all come back here. Picking a
 * template or switching on builds a config from the one stored under LastForegroundConfig and
 * applies it, while switching off disables it. A mask over the panel is shown whenever
 * PaperSession has no current template, and it blocks edits with a tip. Two flags limit swipe
 * analytics to one alpha report and one loop-interval report per applied config.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.fragment.base.FPTabFragment;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.model.TemplateInfo;
import com.dalneno.foregroundpaper.mainbundle.views.ForegroundSceneSelectView;
import com.dalneno.foregroundpaper.mainbundle.views.ToggleSwitch;
import com.dalneno.foregroundpaper.mainbundle.views.adjustpannel.PropertyAdjustPannel;
import com.dalneno.lib_foregroundpaper.R;

import felinkad.app.AppContext;
import felinkad.theme.ThemeRepository;
import felinkad.paperconfig.PaperConfigManager;
import felinkad.paperconfig.PaperConfigStore;
import felinkad.swipe.SwipeConfigHelper;
import felinkad.foreground.ForegroundController;
import felinkad.foreground.ForegroundSource;
import felinkad.paper.PaperHelper;
import felinkad.paper.PaperSession;
import felinkad.template.TemplateParser;

public class AdjustForegroundFragment extends FPTabFragment
        implements ToggleSwitch.OnToggleListener, EventListener,
        SwipeConfigHelper.OnSwipeListener, ForegroundController.OnTemplateSelectedListener,
        PaperConfigManager.OnConfigChangeListener, ForegroundController.OnForegroundListener {

    private ToggleSwitch switchPresenter;

    private ForegroundSceneSelectView sceneSelectView;

    private View adjustPannelMask;

    /**
     * Holds the interval parsed from the last selected template whose id differed from the stored
     * config and whose parsed interval was non-negative; 0 means none yet, and restoreConfig reads
     * it.
     */
    private int loopInterval;

    /**
     * Both are set true whenever a config is applied and false on switch-off, and each is cleared
     * after its first swipe report.
     */
    private boolean shouldReportAlpha = true, shouldReportLoop = true;
    private PaperConfigManager paperConfigManager;
    private ForegroundController foregroundController;

    /**
     * The controller is bound to ForegroundSource.getCurrent() once, at construction, and its
     * listeners are set before any view exists.
     */
    public AdjustForegroundFragment() {
        this.switchPresenter = new ToggleSwitch();
        this.paperConfigManager = new PaperConfigManager(PaperConfigStore.KIND_FOREGROUND);
        this.paperConfigManager.addListener(this);
        this.foregroundController = new ForegroundController(ForegroundSource.getCurrent());
        this.foregroundController.setTemplateListener(this);
        this.foregroundController.setForegroundListener(this);
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();
        refreshSwitchState();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, it resyncs the switch when another part of the
        // app posts a switch change.
        EventCenter.getInstance().register("event_fp_switch_change", this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fp_fragment_adjust_foreground, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the manager and brings the switch, scene list and mask back in line
        // with PaperSession's current template.
        paperConfigManager.start();
        refreshSwitchState();
        sceneSelectView.refresh();
        updateMaskVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister("event_fp_switch_change", this);
    }

    private void refreshSwitchState() {
        // The switch reflects only whether PaperSession has a current template, not whether a
        // config is stored.
        switchPresenter.setChecked(isForegroundEnabled());
    }

    private boolean isForegroundEnabled(){
        return PaperSession.getInstance().getCurrentTemplate() != null;
    }

    private void initViews(View root) {
        View switchView = root.findViewById(R.id.background_switch);
        switchPresenter.bindView(switchView, R.string.fp_main_pannel_foreground_switch_title);
        switchPresenter.setOnToggleListener(this);

        sceneSelectView = root.findViewById(R.id.scene_select_view);

        PropertyAdjustPannel adjustPannel = root.findViewById(R.id.adjust_pannel);
        // The panel is bound first, then filled with the manager's current config.
        foregroundController.bindPanel(adjustPannel);
        foregroundController.apply(paperConfigManager.getCurrentConfig());

        adjustPannelMask = root.findViewById(R.id.adjust_pannel_mask);
        adjustPannelMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(R.string.fp_adjust_pannel_unusable_tips);
            }
        });

        root.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.report(AppContext.getContext(), 82600003, R.string.foreground_wp_cfg_restore);

                //恢复默认操作，点击视为恢复默认操作时，恢复默认透明度和默认循环时间
                restoreConfig();
            }
        });
    }

    private void restoreConfig() {
        // While no template is active the mask is visible, so restore changes no config and only
        // shows the unusable tip through the mask's click handler.
        if (adjustPannelMask.getVisibility() == View.VISIBLE) {
            adjustPannelMask.performClick();
        } else {
            PaperConfig config = paperConfigManager.getCurrentConfig();
            // Alpha comes from the stored default config. The loop interval comes from the field,
            // which is set only in onTemplateSelected and is 0 until then.
            // While it is 0, the current template's own interval is used.
            PaperConfig defaultConfig = PaperConfigStore.getConfig(PaperConfigStore.KIND_FOREGROUND);
            config.setAlphaPercent(defaultConfig.getAlphaPercent());
            // The template file is parsed only while the field is 0. For example, field 0 and a
            // parsed interval of 8 gives 8; field 0 with a null parse or an interval of -1 falls
            // back to the default config's interval; field 12 gives 12 with no parsing.
            TemplateInfo info = loopInterval == 0 ? TemplateParser.parse(config.getSrcPath()) : null;
            config.setLoopInterval(loopInterval != 0 ? loopInterval
                    : info != null && info.loopInterval >= 0 ? info.loopInterval : defaultConfig.getLoopInterval());

            // The restored config goes to the panel, then to storage, then through the manager, so
            // all three hold the same values.
            foregroundController.apply(config);
            paperConfigManager.save(AppContext.getContext(), config);
            paperConfigManager.apply(config);
        }
    }

    @Override
    public void onToggle(ToggleSwitch toggle, boolean on) {
        if (on) {
            applyLastConfig();
            EventReporter.report(AppContext.getContext(), 82600003, R.string.foreground_wp_cfg_open);
        } else {
            paperConfigManager.disable(getContext());
            // Clearing both flags means swipes report nothing until a config is applied again.
            shouldReportAlpha = shouldReportLoop = false;
            EventReporter.report(AppContext.getContext(), 82600003, R.string.foreground_wp_cfg_close);
        }
        updateMaskVisibility();
    }

    private void applyLastConfig(){
        String configJson = PreferenceStore.getInstance().getString("LastForegroundConfig", null);
        PaperConfig config = PaperConfig.fromJson(configJson);

        // An id of 0 counts as no saved config. In that case the switch is forced back off, a tip
        // is shown, a request to jump to tab index 2, sub-index 1 is posted, and the hosting
        // activity is finished.
        if (config == null || config.getId() == 0) {
            // no saved foreground configuration
            switchPresenter.setChecked(false);
            ToastUtil.show(R.string.fp_foreground_open_tip);

            Bundle args = new Bundle();
            args.putInt("index", 2);
            args.putInt("sub-index", 1);
            EventCenter.getInstance().post("event_start_main_and_jump_to_tab", args);

            Activity host = getActivity();
            if(host != null){
                host.finish();
            }
        } else {

            paperConfigManager.applyConfig(ThemeRepository.getInstance(), config);
            ToastUtil.show(R.string.fp_set_success);

            // Re-arms swipe reporting after a successful apply.
            shouldReportAlpha = shouldReportLoop = true;
            refreshSceneSelect();
        }
    }

    private void refreshSceneSelect() {
        // The scene list is refreshed only when PaperHelper reports the paper enabled.
        if (PaperHelper.isEnabled()) {
            sceneSelectView.refresh();
        }
    }

    private void updateMaskVisibility() {
        // Needs a null check because the mask is assigned only in initViews.
        if (adjustPannelMask != null) {
            adjustPannelMask.setVisibility(
                    PaperSession.getInstance().getCurrentTemplate() == null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPreview(PaperConfig config) {
        foregroundController.apply(config);
    }

    @Override
    public void onSwipe(PaperConfig config) {
        // save swipe config
        PaperConfig last = PaperConfig.fromJson(PreferenceStore.getInstance().getString("LastForegroundConfig", null));
        if (last != null) {
            //用户触摸操作，透明度变化
            if(shouldReportAlpha && config.getAlphaPercent() != last.getAlphaPercent()) {
                EventReporter.report(AppContext.getContext(), 82600003, R.string.foreground_wp_cfg_swipe_alpha);
                shouldReportAlpha = false;
            }
            //用户触摸操作，循环时间变化
            else if(shouldReportLoop && config.getLoopInterval() != last.getLoopInterval()){
                EventReporter.report(AppContext.getContext(), 82600003, R.string.foreground_wp_cfg_swipe_loop_interval);
                shouldReportLoop = false;
            }
        }
        // Every swipe config is saved, whether or not it was reported.
        if (paperConfigManager != null) {
            paperConfigManager.save(AppContext.getContext(), config);
        }
    }

    @Override
    public void onConfigChanged(PaperConfig config) {
        if (paperConfigManager != null) {
            paperConfigManager.apply(config);
        }
    }

    @Override
    public void onTemplateSelected(int type, String path, long id, long tplId) {
        String configJson = PreferenceStore.getInstance().getString("LastForegroundConfig", null);
        PaperConfig config = PaperConfig.fromJson(configJson);
        if (config == null) {
            config = paperConfigManager.createConfig(type);
        }

        // The template's loop interval is read only when switching to a different template id, so
        // reselecting the same one keeps the stored interval; a null parse or a negative value
        // leaves both the config and the field unchanged.
        if (config.getId() != tplId) {
            //获取循环时间
            TemplateInfo info = TemplateParser.parse(path);
            if (info != null && info.loopInterval >= 0) {
                config.setLoopInterval(info.loopInterval);
                this.loopInterval = info.loopInterval;
            }
        }

        // tplId serves as both the config id and the resource id alongside the new path and type.
        config.setId(tplId);
        config.setSrcPath(path, true);
        config.setCvResType(type);
        config.setCvResId(tplId);
        paperConfigManager.applyConfig(ThemeRepository.getInstance(), config);

        switchPresenter.setChecked(true);
        ToastUtil.show(R.string.fp_set_success);

        // The new template re-arms swipe reporting before the mask and scene list are updated.
        shouldReportAlpha = shouldReportLoop = true;

        updateMaskVisibility();
        refreshSceneSelect();
    }

    @Override
    public void onEvent(String event, Bundle param) {
        if ("event_fp_switch_change".equals(event)) {
            refreshSwitchState();
        }
    }
}
