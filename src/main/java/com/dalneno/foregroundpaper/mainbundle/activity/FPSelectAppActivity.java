/*
 * Hosts a SelectAppFragment whose list behaviour comes from a ListPresenter chosen by the launch
 * type: WxTheme, foreground or background. The search, select-all and deselect controls each log
 * an analytics event and then delegate to that presenter. After a select or deselect, the
 * select-all icon is redrawn from the "tag_select_all_scene" preference flag, so the icon follows
 * that stored flag rather than any state kept in this activity.
 */
package com.dalneno.foregroundpaper.mainbundle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.util.pref.PrefUtil;
import com.dalneno.foregroundpaper.mainbundle.activity.base.FPBaseActivity;
import com.dalneno.foregroundpaper.mainbundle.controller.ListPresenter;
import com.dalneno.foregroundpaper.mainbundle.controller.BackgroundListPresenter;
import com.dalneno.foregroundpaper.mainbundle.controller.ForegroundListPresenter;
import com.dalneno.foregroundpaper.mainbundle.controller.WxThemeListPresenter;
import com.dalneno.foregroundpaper.mainbundle.fragment.SelectAppFragment;
import com.dalneno.foregroundpaper.mainbundle.logic.PermissionUtils;
import com.dalneno.foregroundpaper.mainbundle.views.toolbar.FPToolBar;
import com.dalneno.lib_foregroundpaper.R;

/**
 * 选择应用界面
 *
 */
public class FPSelectAppActivity extends FPBaseActivity {
    /**
     * Launch types carried in the "fromType" extra and read back in onCreate.
     */
    public static final int TYPE_BACKGROUND = 1, TYPE_WXTHEME = 2;
    public static final int TYPE_FOREGROUND = 3;
    public static void launch(Activity activity, int fromType) {
        // If the permission check fails, no activity starts and no other action is taken here.
        if (PermissionUtils.checkPermission(activity)) {
            Intent intent = new Intent(activity, FPSelectAppActivity.class);
            intent.putExtra("fromType", fromType);
            activity.startActivity(intent);
        }
    }

    private SelectAppFragment appFragment = new SelectAppFragment();
    private ListPresenter selectController;
    private TextView selectAllView;
    private int fromType = TYPE_BACKGROUND;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fp_activity_select_app);
        // A missing extra falls back to the background type.
        fromType = getIntent().getIntExtra("fromType", TYPE_BACKGROUND);
        // Type 2 gives WxThemeListPresenter and type 3 gives ForegroundListPresenter. Any other
        // value, including 1, gives BackgroundListPresenter.
        selectController = fromType == TYPE_WXTHEME ? new WxThemeListPresenter(this)
                : fromType == TYPE_FOREGROUND ? new ForegroundListPresenter(this) : new BackgroundListPresenter(this);
        // The fragment gets its presenter before it is added to the container.
        appFragment.setListPresenter(selectController);
        addFragment(R.id.fp_app_list_container, appFragment);
        hideToolbarBottomLine();
        initViews();
    }

    private void hideToolbarBottomLine() {
        // Skipped when the toolbar is not an FPToolBar.
        if (getToolBar() instanceof FPToolBar) {
            getToolBar().setBottomLineGone(true);
        }
    }

    private void initViews() {

        findViewById(R.id.fp_tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });

        selectAllView = findViewById(R.id.fp_tv_select_all);
        // Sets the icon from the stored flag before the first click.
        updateSelectAllIcon();
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll();
            }
        });

        // This control deselects everything rather than toggling.
        findViewById(R.id.fp_tv_toggle_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectAll();
            }
        });
    }

    private void performSearch() {
        // Event ID 80000053 is used for the WxTheme type and 80000052 for all others. The same
        // choice appears in selectAll and deselectAll.
        EventReporter.onEvent(getApplicationContext(), fromType == TYPE_WXTHEME ? 80000053 : 80000052, R.string.background_wp_cfg_scene_search);
        selectController.search();
    }

    private void selectAll() {
        EventReporter.onEvent(getApplicationContext(), fromType == TYPE_WXTHEME ? 80000053 : 80000052, R.string.background_wp_cfg_scene_select_all);
        // The icon is read again after selectAll so that it matches the "tag_select_all_scene"
        // preference.
        selectController.selectAll();
        updateSelectAllIcon();
    }

    private void updateSelectAllIcon() {
        // When the flag is set the inverse icon shows; otherwise the check icon shows.
        selectAllView.setCompoundDrawablesWithIntrinsicBounds(PrefUtil.isFlagSet("tag_select_all_scene") ? R.drawable.fp_tab_inverse : R.drawable.fp_tab_check, 0, 0, 0);
    }

    private void deselectAll() {
        EventReporter.onEvent(getApplicationContext(), fromType == TYPE_WXTHEME ? 80000053 : 80000052, R.string.background_wp_cfg_scene_select_none);
        selectController.deselectAll();
        // Redrawn because deselectAll can change the stored flag that the icon reflects.
        updateSelectAllIcon();
    }
}
