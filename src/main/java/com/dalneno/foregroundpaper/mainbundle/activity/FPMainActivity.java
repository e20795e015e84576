/*
 * Hosts the app's main screen: a five-tab fragment pager with a top bar of message, search,
 * purchase-record and logo buttons. It is also the callback target for wallpaper picking, sharing
 * and several fragment callbacks. onCreate builds the tabs first and then reads the launching
 * Intent, so the later handlers can switch tabs through tabController; onNewIntent swaps in the
 * new Intent and runs the same handlers again. Other screens come back here through
 * startWithAction, startShowingResource or the "event_start_main_and_jump_to_tab" event, each of
 * which relaunches this activity with extras that those handlers read. onStart begins the
 * agreement, notice and permission dialog chain, and onStart and onStop bracket the message-count
 * polling.
 */
package com.dalneno.foregroundpaper.mainbundle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu91.account.login.LoginManager;
import com.custom.imagepicker.ImagePicker;
import com.custom.imagepicker.bean.ImageItem;
import com.custom.imagepicker.data.OnImagePickListener;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.util.CoreUtils;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.util.pref.PrefUtil;
import com.dalneno.event.schedule.ScheduledTask;
import com.dalneno.foreground.push.PushManager;
import com.dalneno.foregroundpaper.mainbundle.BundleInitializer;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.helper.DefaultAppChecker;
import com.dalneno.foregroundpaper.mainbundle.controller.SlidePanelController;
import com.dalneno.foregroundpaper.mainbundle.controller.TabController;
import com.dalneno.foregroundpaper.mainbundle.controller.WallpaperPickController;
import com.dalneno.foregroundpaper.mainbundle.controller.progress.ProgressController;
import com.dalneno.foregroundpaper.mainbundle.controller.share.ShareController;
import com.dalneno.foregroundpaper.mainbundle.diy.MainDiyFragment;
import com.dalneno.foregroundpaper.mainbundle.diy.make.MaterialPickFragment;
import com.dalneno.foregroundpaper.mainbundle.event.AccountChangeEvent;
import com.dalneno.foregroundpaper.mainbundle.exception.LoadCallback;
import com.dalneno.foregroundpaper.mainbundle.fragment.main.AdjustBackgroundFragment;
import com.dalneno.foregroundpaper.mainbundle.fragment.main.AdjustWXThemeFragment;
import com.dalneno.foregroundpaper.mainbundle.fragment.main.EffectFragment;
import com.dalneno.foregroundpaper.mainbundle.fragment.main.MeFragment;
import com.dalneno.foregroundpaper.mainbundle.fragment.main.SettingFragment;
import com.dalneno.foregroundpaper.mainbundle.fragment.main.WallpaperFragment_V7;
import com.dalneno.foregroundpaper.mainbundle.logic.AppLogicBootstrap;
import com.dalneno.foregroundpaper.mainbundle.logic.PermissionUtils;
import com.dalneno.foregroundpaper.mainbundle.logic.daily.DailyTaskManager;
import com.dalneno.foregroundpaper.mainbundle.logic.flag.BitFlagUtils;
import com.dalneno.foregroundpaper.mainbundle.logic.presenter.MainPresenter;
import com.dalneno.foregroundpaper.mainbundle.message.MessageCenterActivity;
import com.dalneno.foregroundpaper.mainbundle.mine.MineFragment;
import com.dalneno.foregroundpaper.mainbundle.network.upload.VideoUploadLog;
import com.dalneno.foregroundpaper.mainbundle.model.TabFragmentModel;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.receiver.AppInstallReceiver;
import com.dalneno.foregroundpaper.mainbundle.receiver.NetBroadcast;
import com.dalneno.foregroundpaper.mainbundle.search.SearchMainActivity;
import com.dalneno.foregroundpaper.mainbundle.service.ADExposureIntentService;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;
import com.dalneno.foregroundpaper.mainbundle.setup.SetupHelper;
import com.dalneno.foregroundpaper.mainbundle.ui.dialog.LoadingDialog;
import com.dalneno.foregroundpaper.mainbundle.ui.dialog.PermissionDialog;
import com.dalneno.foregroundpaper.mainbundle.ui.dialog.UpdateNoticeDialog;
import com.dalneno.foregroundpaper.mainbundle.video.MainVideoFragment;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import com.dalneno.foregroundpaper.mainbundle.vip.VipCheckService;
import com.dalneno.foregroundpaper.mainbundle.vip.VipInitializer;
import com.dalneno.foregroundpaper.mainbundle.vip.VipOrderListActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.LocalPicPreviewActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.MainLocalFragment;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.MainWallpaperFragment;
import com.dalneno.foregroundpaper.share.ShareManager;
import com.dalneno.teenagers.TeenagersManager;
import com.dalneno.videopaper.activity.model.VideoDetail;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.CommonUtils;
import felinkad.util.DeviceUtils;
import felinkad.util.ThreadPool;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/**
 * 壁纸盒子-app主入口类
 */
public class FPMainActivity extends BaseAppCompatActivity implements EventListener, WallpaperPickController.PickStateListener, WallpaperPickController.PickResultListener, MaterialPickFragment.Callback, AdjustBackgroundFragment.Callback, AdjustWXThemeFragment.Callback, EffectFragment.Callback, WallpaperFragment_V7.Callback, ShareManager.ShareCallback {
    /**
     * Intent extra holding a Bundle whose "action" string is checked by handleActionEvent; only
     * "intent.jump.to.tab" is acted on, and jumpToTab then reads the "index" and optional
     * "sub-index" ints from it.
     */
    public static final String EXTRA_ACTION_EVENT = "extra_action_event";
    //定义tabIndex为常量
    public static final int RESOURCE_TAB = 0;
    /**
     * Default for the Pick_Action_Key extra; clearIntentAction writes it back, and since no case
     * in handleIntentAction's switch matches 0, a reused Intent does not replay a pick.
     */
    public static final int NO_ACTION = 0;
    /**
     * Boolean extra; when true, showResourceTabIfRequested switches to RESOURCE_TAB, index 0,
     * which is the first tab added in initTabs (recommendFragment).
     */
    public static final String ShowResource = "ShowResource";
    /**
     * Int extra read by handleIntentAction: values 1001 and 1002 go to the online-image path, 1003
     * and 1004 to the online-video path.
     */
    public static final String Pick_Action_Key = "action";
    /**
     * Registered at most once by registerNetworkReceiver and unregistered in onDestroy only when
     * it was created.
     */
    public NetBroadcast netBroadcast;//网络广播接收器
    private ShareController shareController;
    private TabController tabController;
    private ScheduledTask eventSubscription;

    /**
     * fragment实例
     */
    private WallpaperFragment_V7 recommendFragment = new WallpaperFragment_V7();
    /**
     * effectFragment, localFragment, adjustBackgroundFragment and adjustWXThemeFragment are not
     * added as tabs in initTabs; this activity calls them directly from onShareSucceeded,
     * onActivityResult and onResult.
     */
    private EffectFragment effectFragment = new EffectFragment();
    private MainWallpaperFragment wallpaperFragment = new MainWallpaperFragment();
    private MainVideoFragment videoFragment = new MainVideoFragment();
    private SettingFragment settingFragment = new SettingFragment();
    private MeFragment meFragment = new MeFragment();
    private MainDiyFragment diyFragment = new MainDiyFragment();
    private MainLocalFragment localFragment = new MainLocalFragment();
    private AdjustBackgroundFragment adjustBackgroundFragment = AdjustBackgroundFragment.newInstance(0);
    private AdjustWXThemeFragment adjustWXThemeFragment = new AdjustWXThemeFragment();
    private MineFragment mineFragment = new MineFragment();
    private MainPresenter mainPresenter = new MainPresenter(0);
    /**
     * Identify of the selected tab, updated in onTabSelected; it starts at 1004, the identify
     * given to recommendFragment, and picks which analytics event the search button reports.
     */
    private int currentTabId = 1004;
    /**
     * Its panel is hidden at the end of reportTabClick for every non-null tab selection.
     */
    private SlidePanelController slidePanelController = new SlidePanelController();

    private View navLayout;
    /**
     * 监听处理壁纸选择后的操作
     */
    private WallpaperPickController photoHandler = new WallpaperPickController();
    /**
     * Created lazily in showUpdateDialog and set to null by dismissNoticeDialog in onStop, so each
     * start builds a new dialog.
     */
    private UpdateNoticeDialog noticeDialog;
    private ProgressController progressController;
    /**
     * Kept across starts once created; its completion callback moves the dialog chain on to
     * showUpdateDialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set by onActivityResult for request 111 on Android O and later, passed to noticeDialog by
     * showUpdateDialog, and cleared in onStart after checkAgreementDialog has been called.
     */
    private boolean settingsReturned;
    private AppInstallReceiver appInstallReceiver;
    /**
     * Periodic task built by PushManager that calls refreshMessageCount; onStart starts it and
     * onStop stops it, so polling runs only between those callbacks.
     */
    private ScheduledTask messageCountTask = PushManager.createTask(new Runnable() {
        @Override
        public void run() {
            refreshMessageCount();
        }
    });

    public FPMainActivity() {
        // Connects photoHandler's callbacks before any lifecycle method runs, so a pick that
        // handleIntentAction forwards during onCreate already reports status and results to this
        // activity.
        photoHandler.setStateListener(this);
        photoHandler.setResultListener(this);
        progressController = new ProgressController(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_activity_main);
        // Tabs must exist before handleActionEvent and showResourceTabIfRequested, which drive
        // tabController.
        initTabs();
        handleIntentAction();
        initTopBarListeners();
        // shareController is used without null checks in onNewIntent, onActivityResult, onDestroy
        // and the share callbacks, so it has to be created here in onCreate.
        initShareController();
        notifyAccountChange();
        registerNetworkReceiver();
        registerAppInstallReceiver();
        // Push startup is delayed; the delay is chosen by getPushDelay from the permission state.
        startPushService();
        updateWallpaperFlags();
        DailyTaskManager.getInstance().runDailyTasks(getApplicationContext());
        // VIP initialisation is handed to ThreadPool, while VipCheckService.startCheck on the next
        // line is called directly from onCreate.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                VipInitializer.init();
            }
        });
        VipCheckService.startCheck(this);
        CoreUtils.init();
        DefaultAppChecker.ensureDefaultApps();
        AppLogicBootstrap.init();//初始化程序逻辑
        // Runs after the tabs and app logic are set up, so a jump request carried in the launch
        // Intent lands on a built pager.
        handleActionEvent();
        showResourceTabIfRequested();
        //注册事件
        EventCenter.getInstance().register("event_start_main_and_jump_to_tab", this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the agreement, notice and permission dialogs are checked again
        // each time the activity becomes visible.
        checkAgreementDialog();
        refreshMessageCount();
        // The immediate refresh above updates the badge at once; the task keeps it current
        // afterwards.
        messageCountTask.start();

        settingsReturned = false;
        // Paired with EventReporter.pageEnd in onStop using the same page id.
        EventReporter.pageStart(this, 50000003);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every handler below reads getIntent(), so the new Intent must be stored first or they
        // would act on the old one.
        setIntent(intent);
        shareController.handleNewIntent(intent);
        handleIntentAction();
        showResourceTabIfRequested();
        handleActionEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 111) {
            // Request 111 only records that settings returned, and only on Android O or later;
            // nothing else is forwarded for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settingsReturned = true;
            }
        } else if (requestCode == 222 && PermissionUtils.isPermissionGranted(this)) {
            // Request 222 with the permission now granted finishes the start-up that needs it:
            // bundle initialisation, setup, and a teenager-mode guide shown once.
            BundleInitializer.init(getApplication(), true);
            SetupHelper.setup(getApplicationContext());

            if (!PrefUtil.isFlagSet("tag_main_activity_showed")) {
                // The flag is written before the guide is shown, so later returns with request 222
                // skip the guide.
                PrefUtil.setFlag("tag_main_activity_showed");
                TeenagersManager.getInstance().showGuide(this);
            }
        } else {
            // Every other request code goes to the share controller and to localFragment;
            // localFragment is not a tab in initTabs, so its result is forwarded by hand.
            shareController.handleActivityResult(requestCode, resultCode, data);

            if (localFragment != null) {
                localFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        messageCountTask.stop();
        // Dismissing and dropping the dialog here makes the next onStart create a new one with a
        // fresh settingsReturned value.
        dismissNoticeDialog();
        EventReporter.pageEnd(this, 50000003);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareController.release();
        // The null checks skip receivers that were never created.
        if (netBroadcast != null) {
            unregisterReceiver(netBroadcast);
        }

        if (appInstallReceiver != null) {
            unregisterReceiver(appInstallReceiver);
        }

        if (eventSubscription != null) {
            eventSubscription.stop();
        }
        //注销
        EventCenter.getInstance().unregister("event_start_main_and_jump_to_tab", this);
    }

    private void initShareController() {
        // The share controller gets the app icon, and handleIntent below lets it react to share
        // data carried by the launch Intent; later Intents go through handleNewIntent.
        shareController = new ShareController(R.drawable.fp_icon);
        shareController.setActivity(this);
        shareController.setCallback(this);
        shareController.handleIntent(getIntent());
    }

    private void initTopBarListeners() {
        findViewById(R.id.iv_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMessageList();
            }
        });
        // Returning true consumes the long press, so the logo does not also deliver a normal
        // click.
        findViewById(R.id.iv_nav_logo).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openDaddyPage();
                return true;
            }
        });
        findViewById(R.id.iv_pay_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPurchaseRecords();
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch();

                // The analytics id depends on the tab selected when search is pressed; identify
                // 1008 and any unknown identify report nothing.
                switch (currentTabId) {
                    case 1004:
                        //埋点
                        EventReporter.onEvent(AppContext.getAppContext(), 80000006); //埋点
                        break;
                    case 1005:
                        //埋点
                        EventReporter.onEvent(AppContext.getAppContext(), 80000007); //埋点
                        break;
                    case 1006:
                        //埋点
                        EventReporter.onEvent(AppContext.getAppContext(), 82400001);
                        break;
                    case 1009:
                        EventReporter.onEvent(AppContext.getAppContext(), 82300002);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void openMessageList() {
        EventReporter.onEvent(this, 100001, "消息列表");
        CommonUtils.startActivity(this, new Intent(this, MessageCenterActivity.class));
        // The badge is cleared after the message screen is launched; see clearMessageCount for how
        // the stored count is reset.
        clearMessageCount();
    }

    private void openPurchaseRecords() {
        EventReporter.onEvent(this, 100001, "购买记录");
        VipOrderListActivity.start(this);
    }

    private void openSearch() {
        // Teenager mode blocks search only for logged-in users; a logged-out user always reaches
        // the search screen.
        boolean isTeenagersMode = LoginManager.getInstance().isLoggedIn() && TeenagersManager.getInstance().isTeenagersMode(this);
        if (isTeenagersMode) {
            ToastUtil.show(AppContext.getCurrentContext(), R.string.teenagers_not_support_search);
        } else {
            CommonUtils.startActivitySafely(this, new Intent(this, SearchMainActivity.class));
        }
    }

    //初始化fragment
    private void initTabs() {
        navLayout = findViewById(R.id.iv_nav_layout);
        View v8RecommendLayout = findViewById(R.id.fp_tv_v8_recommend);
        // The order of addTab calls fixes the indexes used by setCurrentTab: 0 recommend (1004), 1
        // video (1009), 2 wallpaper (1005), 3 diy (1006), 4 mine (1008); jumpToTab checks indexes
        // against this count of five.
        tabController = new TabController.TabControllerBuilder()
                .setViewPager(findViewById(R.id.fp_fragment_viewpager))
                .setFragmentManager(getSupportFragmentManager())
                .setSmoothScroll(true)
                .setOnTabSelectedListener(new TabController.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabFragmentModel tab) {
                        // A selection reports analytics, adjusts the pay-record button, records
                        // the identify in currentTabId for the search button, and then sets the
                        // nav bar's visibility.
                        EventReporter.onEvent(FPMainActivity.this, 108000, tab.getDescription());
                        reportTabClick(tab);
                        updateRightButton(tab);
                        currentTabId = tab.getIdentify();

                        // the "mine" tab hides the top navigation bar
                        if (1008 == tab.getIdentify()) {
                            navLayout.setVisibility(View.GONE);
                        } else {
                            navLayout.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .setOnTabReselectedListener(new TabController.OnTabReselectedListener() {
                    @Override
                    public void onTabReselected(TabFragmentModel tab) {
                        // Reselecting the recommend tab refreshes its list; reselecting any other
                        // tab does nothing.
                        if (tab.getFragment() instanceof WallpaperFragment_V7) {
                            ((WallpaperFragment_V7) tab.getFragment()).refresh();
                        }
                    }
                })

                .addTab(recommendFragment, v8RecommendLayout, getResources().getString(R.string.v8_bottom_tab_recommend), 1004)
                .addTab(videoFragment, findViewById(R.id.fp_tv_v8_video), getResources().getString(R.string.v8_bottom_tab_video), 1009)
                .addTab(wallpaperFragment, findViewById(R.id.fp_tv_v8_wallpaper), getResources().getString(R.string.v8_bottom_tab_wallpaper), 1005)

                .addTab(diyFragment, findViewById(R.id.fp_tv_v8_diy), getResources().getString(R.string.v8_bottom_tab_diy), 1006)
                .addTab(mineFragment, findViewById(R.id.fp_tv_v8_mine), getResources().getString(R.string.v8_bottom_tab_my), 1008)
                .build();
        Log.d("MainTab", "initFragments:");
    }

    /**
     * 主要是当打开大图后，ｍain 界面收到的
     * intent 请求，然后处理事件
     */
    private void handleIntentAction() {
        if (recommendFragment == null) {
            return;
        }

        // Reads getIntent(), which onNewIntent replaces before calling this method.
        Intent intent = getIntent();
        int actionType = intent.getIntExtra(Pick_Action_Key, NO_ACTION);
        // 1001 or 1002 reports 100005 and takes the image path; 1003 or 1004 reports 100006 and
        // takes the video path; any other value, including NO_ACTION, does nothing.
        switch (actionType) {
            case 1001:
            case 1002:
                EventReporter.onEvent(this, 100005);
                photoHandler.onOnlineImageResult(this, intent);
                break;
            case 1003:
            case 1004:
                EventReporter.onEvent(this, 100006);
                photoHandler.onOnlineVideoResult(this, intent);
                break;
        }

        // Clearing runs whether or not an action matched, so a later call on the same Intent
        // object cannot repeat the pick.
        clearIntentAction();
    }

    /**
     * 清除当前的intent 请求
     */
    private void clearIntentAction() {
        getIntent().putExtra(Pick_Action_Key, NO_ACTION);
    }


    private void showResourceTabIfRequested() {
        boolean isShowResource = getIntent().getBooleanExtra(ShowResource, false);
        // With the flag false or absent, or before initTabs has built the controller, the current
        // tab is left as it is.
        if (!isShowResource || tabController == null) {
            return;
        }

        tabController.setCurrentTab(RESOURCE_TAB);
    }

    public static void startWithAction(Activity activity, int actionType, String wallpaperPath, long cvResId) {
        // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing FPMainActivity in the task
        // are cleared; the Intent reaches onCreate or onNewIntent, and both run
        // handleIntentAction, which reads the action plus the path and cv id extras put here.
        Intent intent = new Intent(activity, FPMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Pick_Action_Key, actionType);
        intent.putExtra(WallpaperPickController.IntentKeyWallpaperPath, wallpaperPath);
        intent.putExtra(WallpaperPickController.IntentKeyCvResId, cvResId);

        activity.startActivity(intent);
    }

    public static void startShowingResource(Activity activity) {
        // Same relaunch as startWithAction, but the only extra is ShowResource, which both
        // onCreate and onNewIntent check through showResourceTabIfRequested.
        Intent intent = new Intent(activity, FPMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(ShowResource, true);

        activity.startActivity(intent);
    }

    @Override
    public void shareApp(int shareType) {
        // The share type must be set before share() so the controller shares with the chosen
        // target.
        shareController.setShareType(shareType);
        shareController.share();
    }

    @Override
    public void onShareSucceeded() {
        // The "SharedApp" preference is written before effectFragment.refreshAfterShare runs.
        PreferenceStore.getInstance().putBoolean("SharedApp", true);
        shareController.resetState();
        effectFragment.refreshAfterShare();

        EventReporter.onEvent(this, 120006, "成功");
    }

    @Override
    public void onShareCancelled() {
        // A cancel resets the controller state and reports the cancel result under the same event
        // id as success.
        shareController.resetState();

        EventReporter.onEvent(this, 120006, "取消");
    }

    @Override
    public void onShareFailed(String error) {
        // A failure only reports the event with the "失败" label.
        EventReporter.onEvent(this, 120006, "失败");
    }

    private void dismissNoticeDialog() {
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }

        // Cleared even when the dialog was not showing, so showUpdateDialog always builds a new
        // one.
        noticeDialog = null;
    }

    private void reportTabClick(TabFragmentModel item) {
        if (item == null) return;
        // Each known tab identify maps to event 80000001 with a string resource naming the tab;
        // unknown identifies report nothing but still hide the slide panel.
        switch (item.getIdentify()) {
            case 1000:
                ADExposureIntentService.reportExposure(this, 1);
                break;
            case 1001:
                ADExposureIntentService.reportExposure(this, 2);
                break;
            case 1003:
                ADExposureIntentService.reportExposure(this, 3);
            case 1004: //推荐
                EventReporter.onEvent(this, 80000001, R.string.main_tab_click_recommend);
                break;
            case 1005://壁纸
                EventReporter.onEvent(this, 80000001, R.string.main_tab_click_wallpaper);
                break;
            case 1006: //制作
                EventReporter.onEvent(this, 80000001, R.string.main_tab_click_diy);
                break;
            case 1007://本地
                EventReporter.onEvent(this, 80000001, R.string.main_tab_click_local);
                break;
            case 1008: //我的
                EventReporter.onEvent(this, 80000001, R.string.main_tab_click_mine);
                break;
            case 1009: // 动态
                EventReporter.onEvent(this, 80000001, R.string.main_tab_click_video);
                break;
            default:
                break;
        }

        // Reached for every non-null item; the slide panel is closed by calling hidePanel with
        // true.
        slidePanelController.hidePanel(true);
    }

    /**
     * 根据 tab 切换更新 右上角按钮menu布局
     */
    private void updateRightButton(TabFragmentModel item) {
        // The pay-record button is visible only for identifies 1002 and 1005 and hidden for every other tab.
        if (item == null) return;

        View payRecordButton = findViewById(R.id.iv_pay_record);
        switch (item.getIdentify()) {
            case 1002:
            case 1005:
                payRecordButton.setVisibility(View.VISIBLE);
                break;
            default:
                payRecordButton.setVisibility(View.GONE);
                break;
        }
    }


    private void notifyAccountChange() {
        // A login is tried only when an account is bound but no session exists; the attempt runs
        // on ThreadPool.
        if (LoginHelper.isAccountBound(this) && !LoginHelper.isLoggedIn()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    boolean success = LoginHelper.tryLogin(FPMainActivity.this);
                    if (success) {
                        // On success the AccountChangeEvent is posted on the default EventBus; a
                        // failed attempt posts nothing.
                        EventBus.getDefault().post(new AccountChangeEvent("changeAccountInfo"));
                    }
                }
            });
        }
    }

    private void checkAgreementDialog() {
        // If the permission description has not been shown, a non-cancelable LoadingDialog comes
        // first and showUpdateDialog runs from its completion callback; otherwise the chain goes
        // straight to showUpdateDialog.
        if (!AppSettings.isShowPermissionDesc()) {
            // The dialog and its callback are set up only once, so repeated starts show the same
            // instance.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCancelable(false);
                loadingDialog.setCompleteCallback(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateDialog();
                    }
                });
            }
            loadingDialog.show();
        } else {
            showUpdateDialog();
        }
    }

    private void showUpdateDialog() {
        // Without the permission a non-cancelable UpdateNoticeDialog is shown; with it the chain
        // goes on to showPostLaunchDialog.
        if (!PermissionUtils.isPermissionGranted(this)) {
            // The reopen flag is turned off when it is set but PermissionUtils no longer reports
            // the permission missing.
            if (AppSettings.isReopenFloatPermission() && !PermissionUtils.isPermissionMissing(this)) {
                AppSettings.setReopenFloatPermission(false);
            }

            if (noticeDialog == null) {
                noticeDialog = new UpdateNoticeDialog(this);
                noticeDialog.setCancelable(false);
            }

            // The notice dialog is told whether the user came back from the settings screen
            // (request 111 on Android O and later).
            noticeDialog.setFromSettings(settingsReturned);
            noticeDialog.show();
        } else {
            showPostLaunchDialog();
        }
    }

    private void registerNetworkReceiver() {
        // The guard keeps a second call from registering a second receiver.
        if (netBroadcast == null) {
            netBroadcast = new NetBroadcast();
            //实例话过滤器并设置要过滤的广播
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(netBroadcast, intentFilter);
        }
    }

    private void registerAppInstallReceiver() {
        if (appInstallReceiver == null) {
            // The returned instance is kept so onDestroy can unregister it.
            appInstallReceiver = AppInstallReceiver.create(this);
        }
    }

    private void startPushService() {
        final Context appContext = getApplication();
        // The delay from getPushDelay is 7000 ms when the permission is granted and 30000 ms
        // otherwise.
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                PushManager.startPushService(appContext);
            }
        }, getPushDelay());
    }

    private void updateWallpaperFlags() {
        // Example: with 120 stored and a current version of 121, this counts as an upgrade; on a
        // compatible device above Android 7.1 the reopen-float-permission flag is set, then 121 is
        // stored. If the current version is also 120, nothing changes.
        int currentVersionCode = DeviceUtils.getVersionCode(this);
        int lastVersionCode = AppSettings.getLastVersion();

        // A stored value of Integer.MAX_VALUE is handled the same way as an upgrade.
        if ((lastVersionCode == Integer.MAX_VALUE || currentVersionCode > lastVersionCode) &&
                DeviceUtils.isCompatible() && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            AppSettings.setReopenFloatPermission(true);
        }

        // The stored version only moves forward; a lower current version leaves it unchanged.
        if (lastVersionCode == Integer.MAX_VALUE || currentVersionCode > lastVersionCode) {
            AppSettings.setLastVersion(DeviceUtils.getVersionCode(this));
        }
    }

    private void showPostLaunchDialog() {
        // A missing permission plus the reopen flag shows a non-cancelable PermissionDialog;
        // otherwise, below Android M, setup runs directly, and on M and later nothing happens
        // here.
        if (PermissionUtils.isPermissionMissing(this) && AppSettings.isReopenFloatPermission()) {
            PermissionDialog dlg = new PermissionDialog(this);
            dlg.setCancelable(false);
            dlg.show();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SetupHelper.setup(getApplicationContext());
        }
    }

    private int getPushDelay() {
        // The permission is checked each time this is called, so the delay follows the state at
        // the moment startPushService runs.
        return PermissionUtils.isPermissionGranted(this) ? 7 * 1000 : 30 * 1000;
    }

    private void refreshMessageCount() {
        // The count is read on ThreadPool and the badge is updated through
        // AppContext.runOnUiThread.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final long messageCount = PushManager.getMessageCount();
                AppContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView textView = findViewById(R.id.tv_message_count);
                        // The badge view is looked up when the result arrives and skipped if it is
                        // not found.
                        if (textView != null) {
                            // Zero or a negative count hides the badge with INVISIBLE, which keeps
                            // its layout space; the text is still updated.
                            textView.setVisibility(messageCount > 0 ? View.VISIBLE : View.INVISIBLE);
                            textView.setText("" + messageCount);
                        }
                    }
                });
            }
        });
    }

    private void clearMessageCount() {
        // The badge is hidden at once, and the stored count is cleared on ThreadPool; the next
        // refresh then reads the cleared count.
        TextView textView = findViewById(R.id.tv_message_count);
        if (textView != null) {
            textView.setVisibility(View.INVISIBLE);
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                PushManager.clearMessageCount();
            }
        });
    }

    private void openDaddyPage() {
        Intent intent = new Intent(this, FPDaddyActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResult(int actionType, String path, long wallpaperId, long cvResId) {
        // Results are routed by bit: 65536 goes to adjustBackgroundFragment, otherwise 2097152
        // goes to adjustWXThemeFragment. With both set only the background fragment gets the
        // result, and with neither it is dropped.
        if (BitFlagUtils.isSet(actionType, 65536)) {
            adjustBackgroundFragment.applyResult(actionType, path, wallpaperId, cvResId);
        } else if (BitFlagUtils.isSet(actionType, 2097152)) {
            adjustWXThemeFragment.applyResult(actionType, path, wallpaperId, cvResId);
        }
    }

    @Override
    public void onFinished() {
        // Pick progress is forwarded to progressController; the null checks guard both callbacks.
        if (progressController != null) {
            progressController.finish();
        }
    }

    @Override
    public void onStatusChanged(int status) {
        if (progressController != null) {
            progressController.updateStatus(status);
        }
    }

    @Override
    public void pickLocalImage() {
        ImagePicker.pick(this, new OnImagePickListener() {
            @Override
            public void onPicked(ArrayList<ImageItem> pickedImages) {
                // A null or empty pick returns without reporting an event.
                if (pickedImages == null || pickedImages.isEmpty()) {
                    return;
                }

                // Only the first image is used even if the picker returns several.
                ImageItem pickedImage = pickedImages.get(0);

                EventReporter.onEvent(FPMainActivity.this, 100004);
                // The image's file path is turned into a file Uri before it is handed to
                // photoHandler.
                photoHandler.onUriSelected(FPMainActivity.this, Uri.fromFile(new File(pickedImage.path)));
            }
        }, false);
    }

    @Override
    public void openLocalPicPreview(String path) {
        LocalPicPreviewActivity.start(this, true, path, false);
    }

    private void handleActionEvent() {
        //获取 intent 里面的 EXTRA_ACTION_EVENT bundle 对象
        Bundle actionEvent = getIntent().getBundleExtra(EXTRA_ACTION_EVENT);
        // A missing bundle or any other action does nothing; the extra is not cleared here.
        if (actionEvent != null) {
            String action = actionEvent.getString("action");
            if ("intent.jump.to.tab".equals(action)) {
                jumpToTab(actionEvent);
            }
        }
    }

    //跳转到tab
    private void jumpToTab(Bundle bundle) {
        // "index" defaults to 0 when absent, so a bundle without it selects the recommend tab;
        // "sub-index" defaults to -1, meaning no sub-page.
        final int tabIndex = bundle.getInt("index");
        final int subIndex = bundle.getInt("sub-index", -1);
        // Out-of-range indexes are ignored; for example index 5 or -1 returns because five tabs
        // exist.
        if (tabIndex < 0 || tabIndex >= tabController.getTabCount()) {
            return;
        }

        tabController.setCurrentTab(tabIndex);
        // The sub-page is chosen 300 ms after the tab switch: wallpaper and local fragments use
        // showPosition, the video fragment uses selectPage, and other fragments ignore subIndex.
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = tabController.getFragment(tabIndex);
                if (fragment == null || subIndex == -1) {
                    return;
                }

                if (fragment instanceof MainWallpaperFragment) {
                    ((MainWallpaperFragment) fragment).showPosition(subIndex);
                } else if (fragment instanceof MainLocalFragment) {
                    ((MainLocalFragment) fragment).showPosition(subIndex);
                } else if (fragment instanceof MainVideoFragment) {
                    ((MainVideoFragment) fragment).selectPage(subIndex);
                }
            }
        }, 300L);
    }


    @Override
    public void onEvent(String event, Bundle bundle) {
        // Only the jump event registered in onCreate is handled; any other event name is ignored.
        if ("event_start_main_and_jump_to_tab".equals(event)) {
            forwardJumpEvent(bundle);
        }
    }
    //转发 跳转事件
    private void forwardJumpEvent(Bundle bundle) {
        // Changes the caller's bundle in place by adding the jump action, then relaunches this
        // activity with it so the jump is handled by handleActionEvent in onCreate or onNewIntent.
        bundle.putString("action", "intent.jump.to.tab");
        Intent intent = new Intent(this, FPMainActivity.class);
        intent.putExtra(EXTRA_ACTION_EVENT, bundle);
        CommonUtils.startActivitySafely(this, intent);
    }

    /**
     * Loads the current user's video config on ThreadPool and stores its values in
     * UserPreferences; if the result or its data is null, neither the callback nor the login-state
     * event fires.
     */
    public static void fetchVideoDetail(final Context context, final LoadCallback callback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                long ucId = LoginManager.getInstance().getUserId(context);
                DataResult videoResult = VideoDetailLoader.loadUserConfig(context, ucId);
                if (videoResult != null && videoResult.data != null) {
                    // The upload log is replaced: the entry keyed by uploadKey is removed before a
                    // new log built from uploadValue is added.
                    UserPreferences.getInstance().removeVideoUploadLog(((VideoDetail) videoResult.data).uploadKey);
                    UserPreferences.getInstance().addVideoUploadLog(new VideoUploadLog(((VideoDetail) videoResult.data).uploadValue));
                    UserPreferences.getInstance().setTopicListKey(((VideoDetail) videoResult.data).topicKey);
                    // In teenager mode the topic list is forced hidden whatever value the server
                    // returned.
                    if (!TeenagersManager.getInstance().isTeenagersMode(context)) {
                        UserPreferences.getInstance().setTopicListVisible(((VideoDetail) videoResult.data).topicVisible);
                    } else {
                        UserPreferences.getInstance().setTopicListVisible(false);
                    }

                    AppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The callback may be null; the "event_login_state_change" post runs
                            // either way once the data has loaded.
                            if (callback != null) {
                                callback.onLoaded();
                            }

                            EventCenter.getInstance().post("event_login_state_change", null);
                        }
                    });
                }
            }
        });
    }


}
