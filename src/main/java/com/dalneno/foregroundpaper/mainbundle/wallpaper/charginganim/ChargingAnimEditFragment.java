/*
 * Edits a charging animation shown over a wallpaper preview, which is a video or a still image.
 * The animation combines an effect and a progress bar, each picked from a horizontal list or a
 * "more" popup, and confirm saves the choice. initViews wires the lists and popups, loads local
 * resources off the main thread, and then refreshes both adapters. The adapters call back through
 * EffectSelectListener, which records the item being downloaded and calls refreshChargeAnimation
 * once the item's files exist. Video playback follows the fragment's resume and pause and the lock
 * or charging screen broadcasts.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.charginganim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.screenlock.charge.ChargeAnimationLayout;
import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bean.ChargingAnimBean;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.widget.SpaceItemDecoration;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.service.share.ShareService;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadCallbacks;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadServiceManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import felinkad.app.AppConfig;
import felinkad.app.AppContext;
import felinkad.model.ChargingAnimEffect;
import felinkad.model.ChargingAnimProgressBar;
import felinkad.util.DensityUtils;
import felinkad.util.FileUtils;
import felinkad.util.ThreadPool;

import video.plugin.felink.com.lib_core_extend.mvp.BaseFragment;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

public class ChargingAnimEditFragment extends BaseFragment implements EffectSelectListener{

    FrameLayout rootLayout;
    View closeView;
    View confirmView;
    View redownloadView;
    View effectMoreView;
    View progressBarMoreView;
    RecyclerView effectRecyclerView;
    RecyclerView progressBarRecyclerView;
    LoadStateView loadStateView;
    View previewLayout;
    ImageView previewImage;
    TextureView playerView;
    ChargeAnimationLayout chargeAnimationLayout;
    View userGuideContainer;
    View userGuide1Layout;
    View userGuide2Layout;

    ChargingAnimEffectSelectAdapter effectAdapter;
    ChargingAnimProgressBarSelectAdapter progressBarAdapter;

    /**
     * Holds the effect whose download the adapter started. onEffectDownloaded applies a finished
     * download only if its id matches this field. Applying any effect clears it back to null.
     */
    private ChargingAnimEffect selectedEffect;
    private ChargingAnimProgressBar selectedProgressBar;
    private String videoPath;
    private String staticPath;
    private ChargingAnimEditMoreView effectMorePopup;
    private ChargingAnimEditMoreView progressBarMorePopup;
    /**
     * Set true by refreshChargeAnimation when a new effect is loaded into the preview, and cleared
     * by the SVGA listener. While it is true, taps in the effect list and the effect popup are
     * ignored. isProgressBarBusy does the same for progress bars.
     */
    private boolean isEffectBusy;
    private boolean isProgressBarBusy;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Protected, so a subclass can override it to supply another ChargingAnimEditPresenter.
     */
    protected ChargingAnimEditPresenter newPresenter() {
        return new ChargingAnimEditPresenter();
    }

    @Override
    protected View createView() {
        View view = View.inflate(getActivity(), R.layout.charging_anim_edit_fragment, null);
        rootLayout = view.findViewById(R.id.root);
        closeView = view.findViewById(R.id.iv_close);
        confirmView = view.findViewById(R.id.tv_confirm);
        redownloadView = view.findViewById(R.id.iv_redownload);
        effectMoreView = view.findViewById(R.id.effect_more);
        progressBarMoreView = view.findViewById(R.id.progress_bar_more);
        effectRecyclerView = view.findViewById(R.id.effect_recycler_view);
        progressBarRecyclerView = view.findViewById(R.id.progress_bar_recycler_view);
        loadStateView = view.findViewById(R.id.load_state_view);
        previewLayout = view.findViewById(R.id.layout_preview);
        previewImage = view.findViewById(R.id.img_preview_big);
        playerView = view.findViewById(R.id.at_player_view);
        chargeAnimationLayout = view.findViewById(R.id.ani_preview);
        userGuideContainer = view.findViewById(R.id.user_guide_container);
        userGuide1Layout = view.findViewById(R.id.user_guide1_layout);
        userGuide2Layout = view.findViewById(R.id.user_guide2_layout);
        return view;
    }

    @Override
    protected void initViews(ViewGroup container) {
        // Missing extras default to "", so the isEmpty checks treat absent and empty paths alike.
        // When both paths are empty, neither branch runs and the preview views keep their layout
        // visibility.
        videoPath = getArguments().getString(ChargingAnimEditActivity.EXTRA_VIDEO_WALLPAPER_PATH, "");
        staticPath = getArguments().getString(ChargingAnimEditActivity.EXTRA_STATIC_WALLPAPER_PATH,"");
        // A video path wins. If both paths are set, the player is shown, the image is hidden and
        // the static path is never loaded; confirm uses the same precedence.
        if(!TextUtils.isEmpty(videoPath)){
            playerView.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.INVISIBLE);
        }else{
            if(!TextUtils.isEmpty(staticPath)){
                playerView.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("file://" + staticPath, previewImage);
            }
        }
        // Must run after videoPath is read, because the receiver is registered only when a video
        // path exists.
        registerVisibilityReceiver();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null){
                    getActivity().finish();
                }
            }
        });
        chargeAnimationLayout.setOnSvgaCompletionListener(new ChargeAnimationLayout.SvgaCompletionListener() {
            @Override
            public void onAnimationStart(String loadKey, int type) {
                // Type 0 clears the progress-bar flag and any other type clears the effect flag.
                // Because the start callback clears it as well as the end callback, picks are
                // unblocked as soon as playback begins.
                if(type == 0){
                    isProgressBarBusy = false;
                }else{
                    isEffectBusy = false;
                }
            }

            @Override
            public void onAnimationEnd(String loadKey, int type) {
                if(type == 0){
                    isProgressBarBusy = false;
                }else{
                    isEffectBusy = false;
                }
            }
        });
        LinearLayoutManager effectLayoutManager = new LinearLayoutManager(getActivity());
        effectLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A 5 dp gap between items, converted to pixels for the current density.
        SpaceItemDecoration effectSpaceItemDecoration = new SpaceItemDecoration(DensityUtils.dip2px(AppContext.getContext(), 5.0F), 0);
        effectRecyclerView.setLayoutManager(effectLayoutManager);
        effectRecyclerView.addItemDecoration(effectSpaceItemDecoration);
        effectAdapter = new ChargingAnimEffectSelectAdapter(getActivity());
        effectAdapter.setListener(this);
        effectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, int viewType) {
                // While an effect is loading into the preview, taps are dropped, not queued.
                if(!isEffectBusy){
                    ChargingAnimEffect effect = effectAdapter.getEffect(position);
                    // Only the analytics label differs between the "none" item and a real effect.
                    // Both go through selectEffect, which leads to the onEffect callbacks below.
                    if(effect.id == ChargingAnimEffectSelectAdapter.NONE_EFFECT_ID){
                        EventReporter.onEvent(AppContext.getContext(), 82600002, R.string.charging_anim_edit_click_none_effect);
                    }else{
                        EventReporter.onEvent(AppContext.getContext(), 82600002, R.string.charging_anim_edit_click_effect);
                    }
                    effectAdapter.selectEffect(effect, position);
                }
            }
        });
        effectRecyclerView.setAdapter(effectAdapter);
        // The effect popup gets an effect listener and null for the progress-bar one; the
        // progress-bar popup below is built the other way round. Both are added to rootLayout so
        // they overlay the editor, and handleBackPress checks them by their isShowing state.
        effectMorePopup = new ChargingAnimEditMoreView(getActivity(), R.string.charging_anim_edit_effect_more_title, ChargingAnimEditMoreView.MORE_TYPE_EFFECT, new ChargingAnimEditMoreEffectAdapter.OnEffectClickListener() {
            @Override
            public void onEffectClick(ChargingAnimEffect effect) {
                if(!isEffectBusy){
                    EventReporter.onEvent(AppContext.getContext(), 82600002, R.string.charging_anim_edit_click_effect);
                    effectMorePopup.hide();
                    // insertEffect returns the position the effect now has in the list, so the
                    // list scrolls to bring it into view.
                    int insertPosition = effectAdapter.insertEffect(effect);
                    effectRecyclerView.smoothScrollToPosition(insertPosition);
                }
            }
        }, null);
        effectMorePopup.init();
        rootLayout.addView(effectMorePopup);
        effectMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent(AppContext.getContext(), 82600002, R.string.charging_anim_edit_click_more_effect);
                effectMorePopup.show();
            }
        });
        LinearLayoutManager progressBarLayoutManager = new LinearLayoutManager(getActivity());
        progressBarLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        SpaceItemDecoration progressBarSpaceItemDecoration = new SpaceItemDecoration(DensityUtils.dip2px(AppContext.getContext(), 5.0F), 0);
        progressBarRecyclerView.setLayoutManager(progressBarLayoutManager);
        progressBarRecyclerView.addItemDecoration(progressBarSpaceItemDecoration);
        progressBarAdapter = new ChargingAnimProgressBarSelectAdapter(getActivity());
        progressBarAdapter.setListener(this);
        progressBarAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, int viewType) {
                // Same guard as the effect list, using the progress-bar busy flag.
                if(!isProgressBarBusy){
                    ChargingAnimProgressBar progressBarBean = progressBarAdapter.getItem(position);
                    EventReporter.onEvent(AppContext.getContext(), 82600002, R.string.charging_anim_edit_click_progressbar);
                    progressBarAdapter.onItemClick(progressBarBean, position);
                }
            }
        });
        progressBarRecyclerView.setAdapter(progressBarAdapter);
        progressBarMorePopup = new ChargingAnimEditMoreView(getActivity(), R.string.charging_anim_edit_progress_bar_more_title, ChargingAnimEditMoreView.MORE_TYPE_PROGRESS_BAR, null, new ChargingAnimEditMoreProgressBarAdapter.OnProgressBarClickListener() {
            @Override
            public void onProgressBarClick(ChargingAnimProgressBar progressBarBean) {
                if(!isProgressBarBusy){
                    EventReporter.onEvent(AppContext.getContext(), 82600002, R.string.charging_anim_edit_click_progressbar);
                    progressBarMorePopup.hide();
                    // addItem returns the list position of the added progress bar, which the list
                    // then scrolls to.
                    int insertPosition = progressBarAdapter.addItem(progressBarBean);
                    progressBarRecyclerView.smoothScrollToPosition(insertPosition);
                }
            }
        });
        progressBarMorePopup.init();
        rootLayout.addView(progressBarMorePopup);
        progressBarMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent(AppContext.getContext(), 82600002, R.string.charging_anim_edit_click_more_progressbar);
                progressBarMorePopup.show();
            }
        });
        // The overlay stays in state 1 while resources load. The UI-thread runnable below switches
        // it to state 0 and hides it.
        loadStateView.setBackgroundColor(Color.parseColor("#242A3D"));
        loadStateView.setState(1);
        // Load local resources in the background, then fill both lists on the main thread
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // This runs on a pool thread. Views are touched only inside the runnable posted to
                // the UI thread.
                EffectCache.loadLocalResources();
                AppContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadStateView.setState(0);
                        loadStateView.setVisibility(View.GONE);
                        // The layout listener fires on the next layout pass, after both refresh
                        // calls below have run. The refreshChargeAnimation(3) at its end therefore
                        // reads the freshly loaded selections.
                        adjustPreviewSize(previewLayout);
                        effectAdapter.refresh(null);
                        progressBarAdapter.refresh(null);
                    }
                });
            }
        });
        // The user guide is shown only once
        if(!AppSettings.isChargingAnimGuideShown()){
            // The flag is saved before the guide appears, so leaving the screen mid-guide still
            // counts as shown.
            AppSettings.setChargingAnimGuideShown(true);
            userGuideContainer.setVisibility(View.VISIBLE);
            userGuide1Layout.setVisibility(View.VISIBLE);
            userGuide2Layout.setVisibility(View.GONE);
            userGuideContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap moves the guide one step: page 1, then page 2, then hidden.
                    // handleBackPress reuses this through performClick.
                    if(userGuide1Layout.getVisibility() == View.VISIBLE){
                        userGuide1Layout.setVisibility(View.GONE);
                        userGuide2Layout.setVisibility(View.VISIBLE);
                    }else if(userGuide2Layout.getVisibility() == View.VISIBLE){
                        userGuide2Layout.setVisibility(View.GONE);
                        userGuideContainer.setVisibility(View.GONE);
                    }
                }
            });
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent(AppContext.getContext(), 82600002, R.string.charging_anim_edit_click_ok);
                confirm();
            }
        });
        redownloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadSelected();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * Always true, so the activity always asks handleBackPress before finishing.
     */
    public boolean canGoBack(){
        return true;
    }

    /**
     * Returns true when back was consumed, checking in this order: the guide advances one step, so
     * dismissing it can take two presses; otherwise the effect popup closes; otherwise the
     * progress-bar popup closes. Returning false lets the activity finish.
     */
    public boolean handleBackPress(){
        if(userGuideContainer.getVisibility() == View.VISIBLE){
            userGuideContainer.performClick();
            return true;
        }else{
            if(effectMorePopup != null && effectMorePopup.isShowing()){
                effectMorePopup.hide();
                return true;
            }else if(progressBarMorePopup != null && progressBarMorePopup.isShowing()){
                progressBarMorePopup.hide();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onEffectDownloadStarted(ChargingAnimEffect effect, int position) {
        selectedEffect = effect;
    }

    @Override
    public void onEffectApplied(ChargingAnimEffect effect, int position) {
        selectedEffect = null;
        // The none effect has nothing to download, so it is applied at once. Any other effect
        // refreshes the preview only if EffectCache finds its files; otherwise onEffectDownloaded
        // applies it when the download finishes.
        if(ChargingAnimEffectSelectAdapter.NONE_EFFECT_ID == effect.id){
            refreshChargeAnimation(1);
        }else{
            if(EffectCache.isEffectDownloaded(effect)){
                refreshChargeAnimation(1);
            }
        }
    }

    @Override
    public void onEffectDownloaded(ChargingAnimEffectSelectAdapter adapter, ChargingAnimEffect effect, int position) {
        // When the downloaded effect is the one selected, it is re-selected by id and applied,
        // so the preview refreshes.
        if(selectedEffect != null && selectedEffect.id == effect.id){
            // selectById finds the item by id. onEffectApplied then clears selectedEffect and
            // reloads the effect in the preview.
            adapter.selectById(effect.id);
            onEffectApplied(effect, position);
        }
    }

    @Override
    public void onProgressBarDownloadStarted(ChargingAnimProgressBar progressBar, int position) {
        selectedProgressBar = progressBar;
    }

    @Override
    public void onProgressBarApplied(ChargingAnimProgressBar progressBar, int position) {
        selectedProgressBar = null;
        // The same rule as for effects, except there is no "none" progress bar.
        if(EffectCache.isProgressBarDownloaded(progressBar)){
            refreshChargeAnimation(2);
        }
    }

    @Override
    public void onProgressBarDownloaded(ChargingAnimProgressBarSelectAdapter adapter, ChargingAnimProgressBar progressBar, int position) {
        // A download that finishes after the user has picked another item is ignored. By then this
        // field holds the newer pick, or null if a downloaded item was applied.
        if(selectedProgressBar != null && selectedProgressBar.id == progressBar.id){
            adapter.selectItem(progressBar.id);
            onProgressBarApplied(progressBar, position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the shared player completely. Resuming restarts the video through
        // startPreview.
        pausePreview();
    }

    private void resumePreview(){
        // With only a static path there is nothing to play, so resume and pause do nothing.
        if(!TextUtils.isEmpty(videoPath)){
            startPreview();
        }
    }

    private void pausePreview(){
        if(!TextUtils.isEmpty(videoPath)){
            VideoPlayerManager.getInstance().pause();
            VideoPlayerManager.getInstance().stop();
        }
    }

    private void startPreview(){
        if(!TextUtils.isEmpty(videoPath)){
            // Stops whatever the shared VideoPlayerManager was playing before this fragment's
            // video starts under its own play tag.
            VideoPlayerManager.getInstance().stop();
            VideoPlayerManager.getInstance().setPlayTag("charging_anim_edit_play");
            VideoPlayerManager.getInstance().play(videoPath, playerView, true, true);
            VideoPlayerManager.getInstance().setVolume(1.0F);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventReporter.onEvent(AppContext.getContext(), 82600002, R.string.charging_anim_edit_pv);
        // Sizes the preview once the activity exists. onHiddenChanged repeats this whenever the
        // fragment is shown again.
        adjustPreviewSize(previewLayout);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            adjustPreviewSize(previewLayout);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors initViews: the animation stops and the receivers registered with this view are
        // unregistered with it.
        chargeAnimationLayout.stopChargeView();
        if(effectAdapter != null){
            effectAdapter.unregisterDownloadReceiver();
        }
        if(progressBarAdapter != null){
            progressBarAdapter.unregisterDownloadReceiver();
        }
        unregisterVisibilityReceiver();
    }

    // type 1 refreshes the effect, 2 the progress bar, 3 both
    private void refreshChargeAnimation(int type){
        if(1 == type || 3 == type){
            ChargingAnimEffect effect = effectAdapter.getCurrentEffect();
            if(effect != null && ChargingAnimEffectSelectAdapter.NONE_EFFECT_ID == effect.id){
                chargeAnimationLayout.setChargeAni("");
            }else if(effect != null){
                isEffectBusy = true;
                chargeAnimationLayout.setChargeAni(AppConfig.getChargingAnimEffectDir() + effect.id);
            }
        }
        if(2 == type || 3 == type){
            ChargingAnimProgressBar progressBarBean = progressBarAdapter.getSelectedItem();
            if(progressBarBean != null){
                isProgressBarBusy = true;
                chargeAnimationLayout.setChargeProgress(AppConfig.getChargingAnimProgressBarDir() + progressBarBean.id);
            }
        }
    }

    /**
     * Forces a fresh copy of the current effect and progress bar. On a pool thread it deletes the
     * item's local directory, or resets the default item through EffectCache. It then removes the
     * item's download task: for example, effect id 7 uses task id "7_" plus its key, and progress
     * bars use id plus "_" plus version. When the service answers, the item is re-inserted into
     * its list on the UI thread and scrolled to.
     */
    private void downloadSelected(){
        final ChargingAnimEffect effect = effectAdapter.getCurrentEffect();
        // The none effect has no files, so only the progress-bar part below runs for it.
        if(ChargingAnimEffectSelectAdapter.NONE_EFFECT_ID != effect.id){
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    if(effect.id == ChargingAnimEffectSelectAdapter.DEFAULT_EFFECT_ID){
                        EffectCache.resetDefaultEffect();
                    }else{
                        FileUtils.deleteDir(AppConfig.getChargingAnimEffectDir() + effect.id);
                    }
                    DownloadServiceManager.getInstance(AppContext.getAppContext()).removeDownloadTask(effect.id + "_" + effect.key, new DownloadCallbacks.ResultCallback() {
                        @Override
                        public void onResult(Object o) {
                            AppContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int insertPosition = effectAdapter.insertEffect(effect);
                                    effectRecyclerView.smoothScrollToPosition(insertPosition);
                                }
                            });
                        }
                    });
                }
            });
        }
        // The progress-bar part runs whether or not the effect part did.
        final ChargingAnimProgressBar progressBarBean = progressBarAdapter.getSelectedItem();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if(progressBarBean.id == ChargingAnimProgressBarSelectAdapter.DEFAULT_PROGRESS_BAR_ID){
                    EffectCache.resetDefaultProgressBar();
                }else{
                    FileUtils.deleteDir(AppConfig.getChargingAnimProgressBarDir() + progressBarBean.id);
                }
                DownloadServiceManager.getInstance(AppContext.getAppContext()).removeDownloadTask(progressBarBean.id + "_" + progressBarBean.version, new DownloadCallbacks.ResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        AppContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int insertPosition = progressBarAdapter.addItem(progressBarBean);
                                progressBarRecyclerView.smoothScrollToPosition(insertPosition);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * If the user is not logged in, login starts and confirm runs again from onLoggedIn. Logged-in
     * users who are not VIP get the VIP dialog. For VIP users, a bean records the wallpaper (video
     * first), the effect path ("" for none), the progress-bar path and the preview's user action.
     * The bean is saved as JSON in AppSettings and its URI string is passed to ShareService.
     */
    private void confirm(){
        if(!LoginManager.getInstance().isLoggedIn()){
            // Retry once the user has logged in
            LoginHelper.loginWithCallback(AppContext.getAppContext(), new LoginHelper.LoginCallback(AppContext.getAppContext()) {
                @Override
                public void onLoggedIn() {
                    super.onLoggedIn();
                    confirm();
                }
            });
        }else{
            if(UserPreferences.getInstance().isVip()){
                ChargingAnimBean bean = new ChargingAnimBean();
                ChargingAnimEffect effect = effectAdapter.getCurrentEffect();
                ChargingAnimProgressBar progressBarBean = progressBarAdapter.getSelectedItem();
                if(!TextUtils.isEmpty(videoPath)){
                    bean.wallpaperPath = videoPath;
                    bean.isStaticWallpaper = false;
                }else{
                    if(!TextUtils.isEmpty(staticPath)){
                        bean.wallpaperPath = staticPath;
                        bean.isStaticWallpaper = true;
                    }
                }
                if(ChargingAnimEffectSelectAdapter.NONE_EFFECT_ID == effect.id){
                    bean.effectPath = "";
                }else{
                    bean.effectPath = AppConfig.getChargingAnimEffectDir() + effect.id;
                }
                // Unlike the effect, the progress bar has no "none" case; its path is always the
                // directory plus the id.
                bean.progressBarPath = AppConfig.getChargingAnimProgressBarDir() + progressBarBean.id;
                bean.userAction = chargeAnimationLayout.getUserAction();
                AppSettings.setChargingAnimConfig(bean.toJson());
                ShareService.share(getContext(), 0, bean.toUriString(), "", "", "");
            }else{
                EffectCache.showVipDialog(getActivity());
            }
        }
    }

    // Sizes the preview views to the screen's aspect ratio at the preview's height
    private void adjustPreviewSize(final View previewView){
        // Sizing waits for a layout pass, because the preview's height is known only after layout.
        // The listener removes itself on its first call, so each adjustPreviewSize call resizes
        // once. Example: on a 1080x1920 screen with a preview 960 px tall, the ratio is 0.5625 and
        // the width is 540. The image, player, second guide page and animation all become 540x960.
        previewView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int screenWidth = DensityUtils.getScreenWidth(AppContext.getAppContext());
                float widthRatio = screenWidth * 1.0f / DensityUtils.getScreenHeight(AppContext.getAppContext());
                int width = (int)(previewView.getHeight() * widthRatio);
                ViewGroup.LayoutParams imgPreviewLp = previewImage.getLayoutParams();
                imgPreviewLp.width = width;
                imgPreviewLp.height = previewView.getHeight();
                previewImage.setLayoutParams(imgPreviewLp);
                ViewGroup.LayoutParams playerPreviewLp = playerView.getLayoutParams();
                playerPreviewLp.width = width;
                playerPreviewLp.height = previewView.getHeight();
                playerView.setLayoutParams(playerPreviewLp);
                ViewGroup.LayoutParams guide2LayoutLp = userGuide2Layout.getLayoutParams();
                guide2LayoutLp.width = width;
                guide2LayoutLp.height = previewView.getHeight();
                userGuide2Layout.setLayoutParams(guide2LayoutLp);
                ViewGroup.LayoutParams aniLp = chargeAnimationLayout.getLayoutParams();
                aniLp.width = width;
                aniLp.height = previewView.getHeight();
                chargeAnimationLayout.setLayoutParams(aniLp);
                // The scale passed here is width divided by screen width; in the example above,
                // 540/1080 gives 0.5.
                chargeAnimationLayout.setup(ChargeAnimationLayout.Mode.MODE_EDIT, width * 1.0f / screenWidth, "");
                // The animation is reloaded after resizing so that it is set up at the new size.
                refreshChargeAnimation(3);
            }
        });
    }

    // Pauses the video preview while the lock or charging screen is visible
    BroadcastReceiver visibilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("ACTION_LOCK_VISIBLE_CHANGE".equals(action)
                    || "ACTION_CHARGING_VISIBLE_CHANGE".equals(action)){
                // A missing VISIBLE extra counts as visible, which pauses playback.
                if(intent.getBooleanExtra("VISIBLE", true)){
                    pausePreview();
                }else{
                    resumePreview();
                }
            }
        }
    };

    private void registerVisibilityReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_LOCK_VISIBLE_CHANGE");
        intentFilter.addAction("ACTION_CHARGING_VISIBLE_CHANGE");
        // Registered only when there is a video, since the receiver only controls video playback.
        // videoPath is assigned only in initViews, so registering and unregistering test the same
        // condition.
        if(!TextUtils.isEmpty(videoPath)) {
            AppContext.getAppContext().registerReceiver(visibilityReceiver, intentFilter);
        }
    }

    private void unregisterVisibilityReceiver(){
        // The try/catch covers unregisterReceiver throwing when the receiver is not registered.
        try{
            if(!TextUtils.isEmpty(videoPath)) {
                AppContext.getAppContext().unregisterReceiver(visibilityReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
