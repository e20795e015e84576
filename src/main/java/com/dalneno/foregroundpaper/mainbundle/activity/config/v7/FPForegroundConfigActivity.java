/*
 * Screen for configuring the foreground wallpaper. It hosts an adjustment fragment and a banner
 * ad, and sends path updates to a presenter that reports its progress and results back here. The
 * fragment, presenter and progress controller are created when the activity object is built,
 * before onCreate. The activity registers itself as the presenter's state and progress listener.
 * Both launch helpers put the cv id as a long extra. Only the UpdatePath action, set by
 * startWithPath, makes handleIntent pass the intent to the presenter, whether it arrives at
 * creation or later through onNewIntent. A state change ends the progress display and forwards the
 * template to the fragment.
 */
package com.dalneno.foregroundpaper.mainbundle.activity.config.v7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.reflect.AdReflector;
import com.dalneno.foregroundpaper.mainbundle.activity.base.FPBaseActivity;
import com.dalneno.foregroundpaper.mainbundle.controller.progress.ProgressController;
import com.dalneno.foregroundpaper.mainbundle.fragment.main.AdjustForegroundFragment;
import com.dalneno.lib_foregroundpaper.R;

import felinkad.config.ForegroundConfigPresenter;

public class FPForegroundConfigActivity extends FPBaseActivity implements ForegroundConfigPresenter.OnStateListener, ForegroundConfigPresenter.OnProgressListener {

    /**
     * The intent action that marks a launch carrying a new wallpaper path; handleIntent compares
     * it by exact string equality.
     */
    public static final String Action_UpdatePath = "UpdatePath";

    private AdjustForegroundFragment adjustFragment;
    private ForegroundConfigPresenter presenter;
    private ProgressController progressController;

    /**
     * Stays null when AdReflector gives no view, and is still passed to the pause and resume calls
     * in that case.
     */
    private View bannerAdView;

    public FPForegroundConfigActivity() {
        adjustFragment = new AdjustForegroundFragment();
        presenter = new ForegroundConfigPresenter();
        progressController = new ProgressController(this);
        // The activity implements both listener interfaces, so each cast chooses which setListener
        // overload receives it.
        presenter.setListener((ForegroundConfigPresenter.OnStateListener) this);
        presenter.setListener((ForegroundConfigPresenter.OnProgressListener) this);
    }

    /**
     * Description:启动配置界面
     */
    public static void start(Activity activity, int cvId){
        Intent intent = new Intent(activity, FPForegroundConfigActivity.class);
        // The int id is widened to long, so any reader of "CvResId" has to fetch it as a long
        // extra.
        intent.putExtra("CvResId", (long) cvId);
        activity.startActivity(intent);
    }

    /**
     * Description:启动配置界面并更新壁纸路径
     */
    public static void startWithPath(Activity activity,String path, int cvId){
        Intent intent = new Intent(activity, FPForegroundConfigActivity.class);
        intent.setAction(Action_UpdatePath);
        intent.putExtra("CvResId", (long) cvId);
        intent.putExtra("WallpaperPath", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置布局
        setContentView(R.layout.fp_activity_foreground_config);

        // The fragment is attached before handleIntent runs, so a path update started from
        // onCreate already has a fragment to receive onTemplateSelected.
        addFragment(R.id.fl_fragment_container, adjustFragment);

        setupBannerAd();

        handleIntent(getIntent());

        EventReporter.onEvent(getApplicationContext(), 82600003, R.string.foreground_wp_cfg_pv);
    }

    //设置广告
    private void setupBannerAd() {
        // When no view is created, the container is left empty and no ad load is requested.
        bannerAdView = AdReflector.createBannerAdView(this);
        if (bannerAdView != null) {
            ((ViewGroup) findViewById(R.id.banner_ad_container)).addView(bannerAdView);
            AdReflector.loadBannerAd(bannerAdView, 9);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is called first so that later getIntent calls return the newest intent and not
        // the one that first started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdReflector.pauseBannerAd(bannerAdView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdReflector.resumeBannerAd(bannerAdView);
    }

    @Override
    public void onStateChanged(int type, String path, long id, long tplId) {
        // The progress display is closed before the result is forwarded, so it does not stay on
        // screen over the updated fragment.
        progressController.finish();
        adjustFragment.onTemplateSelected(type, path, id, tplId);
    }

    @Override
    public void onProgressStart() {
        if(progressController != null){
            progressController.start();
        }
    }

    @Override
    public void onProgressUpdate(int percent) {
        if(progressController != null){
            progressController.update(percent);
        }
    }

    /**
     * A null intent, an intent with no action, or any other action is ignored. A plain start()
     * launch sets no action, so it only shows the screen.
     */
    private void handleIntent(Intent intent){
        if(intent != null && !TextUtils.isEmpty(intent.getAction())
                && intent.getAction().equals(Action_UpdatePath)){
            presenter.handleUpdatePath(this, intent);
        }
    }
}
