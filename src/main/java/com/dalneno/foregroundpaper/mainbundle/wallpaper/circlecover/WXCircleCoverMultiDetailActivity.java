/*
 * Shows a horizontally paged list of circle-cover images, opens a full-screen preview of one, and
 * downloads and applies the selected item. Before a download it checks storage permission, then
 * login and payment for paid items, then asks for confirmation on mobile data. The intent gives
 * the starting id and may give a first page; without one the single item is fetched, and the next
 * list page is fetched when the last page is selected. Selecting a page moves currentPosition,
 * resId and the toolbar title to that item, and most later actions read the item at
 * currentPosition and the download record cached under resId. Background fetches run on ThreadPool
 * and hand their results back to the main thread through uiHandler or AppContext.runOnUiThread.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalneno.corelib.analytics.AnalyticsKeys;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.share.base.ShareHandler;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.util.NetworkUtils;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.account.PayHelper;
import com.dalneno.foregroundpaper.mainbundle.controller.progress.ProgressController;
import com.dalneno.foregroundpaper.mainbundle.model.PaidRecord;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.CommodityLauncher;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.animation.CustomUltraScaleTransformer;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.service.share.ShareService;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;
import com.dalneno.videopaper.activity.view.preview.DetailPreviewView;
import com.dalneno.videopaper.activity.widget.AskFriendDialogs;
import com.dalneno.videopaper.activity.widget.GiveMenu;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.activity.widget.share.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tmall.ultraviewpager.UltraViewPager;

import felinkad.api.EffectDataSource;
import felinkad.app.AppConfig;
import felinkad.app.AppContext;
import felinkad.constant.WallpaperTypes;
import felinkad.data.DataResult;
import felinkad.dialog.TipDialog;
import felinkad.download.DownloadManager;
import felinkad.popup.PopupHelper;
import felinkad.record.RecordManager;
import felinkad.util.CommonUtils;
import felinkad.util.DensityUtils;
import felinkad.util.DeviceUtils;
import felinkad.util.PermissionUtils;
import felinkad.util.ShareCodec;
import felinkad.util.ThreadPool;
import felinkad.util.UiUtils;

import com.baidu91.account.login.LoginManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/**
 * Acts as the click listener for the two bottom entrances, as the retry listener of the load-state
 * view and as the callback of the full-screen preview, so these three routes end in the same
 * private helpers below.
 */
public class WXCircleCoverMultiDetailActivity extends BaseAppCompatActivity implements View.OnClickListener,
        LoadStateView.OnRetryListener, DetailPreviewView.Callback {

    /**
     * Drives the repeating pulse of the DIY button: message 1 replays playDiyAnimation. Holding
     * the activity through a WeakReference means a pending delayed message does not keep the
     * activity in memory, and the null check drops the message once the activity is gone.
     */
    private static class WeakActivityHandler extends Handler {

        private WeakReference<WXCircleCoverMultiDetailActivity> activityRef;

        WeakActivityHandler(WXCircleCoverMultiDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WXCircleCoverMultiDetailActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == 1) {
                    activity.playDiyAnimation();
                }
            }
        }

    }

    Toolbar toolbar;
    ImageView presentIcon;

    LoadStateView loadStateView;
    TextView previewEntrance;
    TextView setCircleEntrance;

    DetailPreviewView detailPreview;
    UltraViewPager viewPager;

    private Context context;
    private WXCircleCoverDetailPagerAdapter pagerAdapter;
    /**
     * Id of the item on the selected page. It starts as the intent extra and onPageSelected
     * overwrites it, so beanCache lookups follow the selected item.
     */
    private String resId;
    /**
     * Optional first page handed over by the caller. When present, the pager starts from it
     * without a network fetch, and currentPosition is the index whose id equals resId.
     */
    private ArrayList<WallpaperWXCircleCoverBean> initList;
    private String extraId;

    private TipDialog tipDialog;
    private ProgressController loadingDialog;
    /**
     * Main-thread handler that background fetches post their results to, and that delays the DIY
     * pulse after a scroll settles.
     */
    private Handler uiHandler = new Handler();
    /**
     * Set once the user accepts the mobile-data download tip, so later downloads in this activity
     * start without asking again. Declining that tip or the pay dialog sets it back to false.
     */
    private boolean downloadTipAccepted = false;
    private GiveMenu presentPopup;
    /**
     * Download records keyed by resource id. Filled in onCreate, on page selection and when a
     * download of the current item completes. isDownloaded and every set-cover path read from it,
     * so an id with no entry counts as not downloaded.
     */
    private HashMap<String, DownloadRecord> beanCache = new HashMap<>();
    /**
     * Page number of the list that was requested last. The intent gives the page the initial list
     * came from, and onPageSelected increments it before each loadNextPage, for example from 1 to
     * 2 on reaching the last item.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Replaced by the hasMore flag of each list response. Together with loadingNextPage it stops
     * further requests once the list is exhausted or while a request is still running.
     */
    private boolean hasNext = true;
    private boolean loadingNextPage = false;
    /**
     * Adapter index of the selected page. getBean(currentPosition) is how every action finds its
     * item.
     */
    private int currentPosition = 0;
    private int fromSource = AnalyticsKeys.SOURCE_DEFAULT;
    /**
     * Previous pixel offset from onPageScrolled, used to tell the swipe direction. It is -1 before
     * the first scroll, so the first non-zero offset counts as a left slide.
     */
    private int lastOffsetPixels = -1;
    private boolean scrollLeft = true;
    /**
     * Set before code jumps to a non-zero index, so the onPageSelected that follows is not
     * reported as a user slide. onPageSelected clears it again.
     */
    private boolean skipSlideTrack = false;
    private WeakActivityHandler animHandler = null;
    /**
     * True while the scale animation on the DIY button runs, so stopDiyAnimation only clears an
     * animation that is actually playing.
     */
    private boolean animating = false;
    /**
     * Makes the first onPageSelected schedule the DIY pulse itself, because no scroll-state change
     * comes before it.
     */
    private boolean firstSelection = true;
    private PopupWindow popupWindow;
    private ShareDialog shareDialog;
    /**
     * Action saved while storage permission is missing: 1 to set the cover, -2 to give it.
     * onRequestPermissionsResult replays it once the permission is granted.
     */
    private int pendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_wx_circlecover_multi_detail);
        UiUtils.setTranslucentStatus(getWindow());
        //get resId
        resId = getIntent().getStringExtra("resId");
        // Without an id nothing can be shown or fetched, so the screen closes at once, and the
        // return skips all the setup below.
        if (TextUtils.isEmpty(resId)) {
            finish();
            return;
        }
        // Paging continues from where the calling list stopped, so the next request asks for the
        // page after the one initList came from.
        pageIndex = getIntent().getIntExtra("pageIndex", 1);
        pageSize = getIntent().getIntExtra("pageSize", 20);
        fromSource = getIntent().getIntExtra("fromSp", AnalyticsKeys.SOURCE_DEFAULT);
        extraId = getIntent().getStringExtra("extraId");
        initList = getIntent().getParcelableArrayListExtra("initList");
        // Finds the index of the item the user opened. If its id is not in the list,
        // currentPosition stays 0 and the first item is shown.
        if (initList != null && !initList.isEmpty()) {
            for (int i = 0; i < initList.size(); i++) {
                if (resId.equals(initList.get(i).id)) {
                    currentPosition = i;
                    break;
                }
            }
        }
        // 是否还有下一页数据
        hasNext = getIntent().getBooleanExtra("hasNext", true);

        // Created before any fetch or download so that showLoading and hideLoading have a dialog
        // to use. onDestroy sets it to null, after which both calls do nothing.
        loadingDialog = new ProgressController(this);
        loadingDialog.setMessage(getResources().getString(R.string.data_loading));

        findViews();

        //init toolbar
        if (!DeviceUtils.isSpecialRom() || Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            // The status bar was made translucent above, so the toolbar is pushed down by the
            // status-bar height. This is skipped only on a special ROM that runs KitKat.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            params.topMargin = UiUtils.getStatusBarHeight(this);
            toolbar.setLayoutParams(params);
        }
        LoadingToolbarHelper.setTitle(toolbar, getString(R.string.loading_ing));
        toolbar.inflateMenu(R.menu.toolbar_wallpaper_present_menu);
        // The present menu item uses a custom action view, so its click is handled on the inner
        // icon. Tapping it first dismisses the tip popup anchored to the same icon, then shows the
        // give menu.
        presentIcon = toolbar.getMenu().findItem(R.id.action_present).getActionView().findViewById(R.id.iv_present_menu);
        presentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (presentPopup != null) {
                    EventReporter.onEvent(AppContext.getContext(), 825000010, R.string.wallpaper_present_click_icon);
                    presentPopup.show(presentIcon, DensityUtils.dp2px(AppContext.getContext(), 10f), 0);
                }
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /**
         * 底部按钮事件
         */
        previewEntrance.setOnClickListener(this);
        setCircleEntrance.setOnClickListener(this);
        /**
         * 设置LoadStateView
         */
        loadStateView.setBackgroundTransparent();
        // Made non-clickable, with this activity as retry listener, so a retry re-runs setupPager.
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);
        //缓存当前壁纸的下载记录信息
        DownloadRecord cacheBean = RecordManager.getInstance().findRecord(resId);
        if (cacheBean != null) {
            beanCache.put(resId, cacheBean);
        }
        /**
         * 设置效果预览
         */
        detailPreview.getIvBg().setBackgroundResource(android.R.color.black);
        // The preview shows the selected image fitted on black in image mode. bindWallpaper
        // supplies the bitmap, and the preview reports close and apply back through the Callback
        // methods below.
        detailPreview.getIvBg().setScaleType(ImageView.ScaleType.FIT_CENTER);
        detailPreview.setMode(DetailPreviewView.MODE_IMAGE);
        detailPreview.setCallback(this);
        /**
         * 设置ViewPager
         */
        viewPager.setMultiScreen(0.8f);
        // Pages are set to 0.8 of the screen with automatic height measuring, and one page on each
        // side stays loaded.
        viewPager.setAutoMeasureHeight(true);
        viewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        viewPager.setPageTransformer(false, new CustomUltraScaleTransformer(0.9f));
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset != 0) {
                    // lastOffsetPixels holds the previous pixel offset. A larger or
                    // equal previous offset means a right slide, a smaller one means a left slide.
                    // Offset 0 leaves the direction unchanged.
                    if (lastOffsetPixels >= positionOffsetPixels) {
                        scrollLeft = false;
                    } else if (lastOffsetPixels < positionOffsetPixels) {
                        scrollLeft = true;
                    }
                }
                // Stored even when the offset is 0, so the next comparison starts from there. For
                // example, after settling at 0, a move to 120 px gives 0 < 120 and scrollLeft
                // becomes true.
                lastOffsetPixels = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                // The selected page becomes the subject of every later action: currentPosition,
                // resId and the cached record all move to it before anything is shown.
                currentPosition = position;
                WallpaperWXCircleCoverBean bean = pagerAdapter.getBean(currentPosition);
                resId = bean.id;
                if (beanCache.get(resId) == null) {
                    DownloadRecord cacheBean = RecordManager.getInstance().findRecord(resId);
                    if (cacheBean != null) {
                        beanCache.put(resId, cacheBean);
                    }
                }
                bindWallpaper(bean);
                AnalyticsKeys.reportResource(bean.id, WallpaperTypes.TYPE_CIRCLE_COVER, String.valueOf(fromSource), AnalyticsKeys.ACTION_VIEW, AnalyticsKeys.DEFAULT_VALUE, AnalyticsKeys.DEFAULT_VALUE, bean.isFree ? AnalyticsKeys.FLAG_FREE : AnalyticsKeys.FLAG_PAID);
                // Reaching the last item starts the next page. With 20 items, selecting index 19
                // while hasNext is true and no request is running raises pageIndex from 1 to 2 and
                // fetches it. loadNextPage sets loadingNextPage at once, so another selection
                // cannot start a second request.
                if (position == pagerAdapter.getCount() - 1 && hasNext && !loadingNextPage) {
                    pageIndex++;
                    loadNextPage();
                }
                // A jump made by code is skipped once. Otherwise the direction worked out in
                // onPageScrolled picks the left or right slide event.
                if (skipSlideTrack) {
                    skipSlideTrack = false;
                } else {
                    if (scrollLeft) {
                        EventReporter.onEvent(context, 825000010, R.string.wx_circle_cover_detail_slide_left);
                    } else {
                        EventReporter.onEvent(context, 825000010, R.string.wx_circle_cover_detail_slide_right);
                    }
                }
                // 初次选中时强制触发一次动画
                if (firstSelection) {
                    firstSelection = false;
                    // Reuses the idle branch below, which posts playDiyAnimation with the same 200
                    // ms delay as a settled scroll.
                    onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging stops the pulse and removes its pending repeat. Settling to idle starts
                // it again on the new page after 200 ms.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopDiyAnimation();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playDiyAnimation();
                        }
                    }, 200L);
                }
            }

        });

        EventReporter.onEvent(this, 825000010, R.string.wx_circle_cover_detail_view);

        // The pager is filled only after the page listener is set, so a selection made by
        // setupPager reaches onPageSelected.
        setupPager();
        // animHandler is created after setupPager. playDiyAnimation only runs from delayed posts
        // to the main looper, and those execute after onCreate returns.
        if (animHandler == null) {
            animHandler = new WeakActivityHandler(this);
        }
        // Both menu entries act on the item at currentPosition. Giving runs the download flow with
        // action -2; asking a friend shares the item's image and id without downloading.
        presentPopup = new GiveMenu(context, new GiveMenu.Listener() {
            @Override
            public void onGiveClick() {
                EventReporter.onEvent(AppContext.getContext(), 825000010, R.string.wallpaper_present_click_give);
                handleDownloadAction(-2);
            }

            @Override
            public void onAskForClick() {
                //ask friend for
                final WallpaperWXCircleCoverBean cBean = pagerAdapter.getBean(currentPosition);
                if (cBean != null) {
                    EventReporter.onEvent(AppContext.getContext(), 825000010, R.string.wallpaper_present_click_ask_friend_for);
                    ShareService.share(AppContext.getContext(), 6, "", cBean.imageUrl, LoginManager.getInstance().getUserName(), AskFriendDialogs.buildAskForExtra("", cBean.id, WallpaperTypes.TYPE_CIRCLE_COVER, cBean.imageUrl, "", -1L));
                }

            }
        });

        // When the source is SOURCE_PRESENT, the ask-for dialog opens at once, and its button
        // starts the same give flow as the menu.
        if (AnalyticsKeys.SOURCE_PRESENT == fromSource) {
            if (tipDialog == null) {
                tipDialog = AskFriendDialogs.createAskForDialog(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleDownloadAction(-2);
                    }
                });
            }
            tipDialog.show();
        }
    }

    /**
     * Binds the view fields. Every later step in onCreate reads them, so this runs before the
     * toolbar setup.
     */
    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        loadStateView = findViewById(R.id.load_state_view);
        previewEntrance = findViewById(R.id.entrance_preview);
        setCircleEntrance = findViewById(R.id.entrance_set_circle);
        detailPreview = findViewById(R.id.detail_preview);
        viewPager = findViewById(R.id.ultra_viewpager);
    }

    /**
     * Builds the pager from initList when the caller gave one, jumping to currentPosition and
     * binding that item. Otherwise it starts with an empty adapter and fetches the single item.
     * This is also the retry path, so each call replaces the adapter and attaches the three
     * listeners again.
     */
    private void setupPager() {
        if (initList != null) {
            pagerAdapter = new WXCircleCoverDetailPagerAdapter(initList);
            viewPager.setAdapter(pagerAdapter);
            // An index past the end of the list leaves the pager where it is. A non-zero jump is
            // flagged so onPageSelected does not report it as a slide.
            if (currentPosition < initList.size()) {
                if (currentPosition != 0) {
                    skipSlideTrack = true;
                }
                viewPager.setCurrentItem(currentPosition);
            }
            // Binds the current item directly, in addition to any onPageSelected the jump
            // triggers.
            bindWallpaper(pagerAdapter.getBean(currentPosition));
        } else {
            pagerAdapter = new WXCircleCoverDetailPagerAdapter(new ArrayList<WallpaperWXCircleCoverBean>());
            viewPager.setAdapter(pagerAdapter);
            loadSingleWallpaper();
        }
        pagerAdapter.setOnPreviewClickListener(previewListener);
        pagerAdapter.setOnRecommendClickListener(recommendListener);
        pagerAdapter.setOnDiyClickListener(diyListener);
    }

    /**
     * Updates the toolbar title at once and the preview background when the image arrives. Only a
     * completed load with a non-null bitmap changes the background; failures and cancels leave the
     * previous image. Each call also schedules the tip popup again.
     */
    private void bindWallpaper(final WallpaperWXCircleCoverBean bean) {
        if (bean != null) {
            LoadingToolbarHelper.setTitle(toolbar, bean.title);
            ImageLoader.getInstance().loadImage(bean.imageUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null && detailPreview != null) {
                        detailPreview.setBg(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            showTipPopup();
        }
    }

    /**
     * Both overrides feed the base activity's status-bar handling: a fixed primary color, with the
     * theme color turned off.
     */
    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isThemeColorEnabled() {
        return false;
    }

    /**
     * Fetches the opened item by resId on a pool thread and handles the result on the main thread.
     * A null response or null status changes nothing. A failed status sets state 2, a success with
     * no data sets state 3, and a success with data sets state 0 and builds a one-item adapter.
     */
    private void loadSingleWallpaper() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final DataResult response = EffectDataSource.loadCircleCoverDetail(resId);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null && response.getStatus() != null) {
                            if (response.getStatus().isSuccess()) {
                                if (response.data != null) {
                                    WallpaperWXCircleCoverBean data = (WallpaperWXCircleCoverBean) response.data;
                                    List<WallpaperWXCircleCoverBean> newList = new ArrayList<>();
                                    newList.add(data);
                                    loadStateView.setState(0);
                                    pagerAdapter.addData(newList);
                                    viewPager.refresh();
                                    // 用新数据重建适配器
                                    pagerAdapter = new WXCircleCoverDetailPagerAdapter(newList);
                                    pagerAdapter.setOnPreviewClickListener(previewListener);
                                    pagerAdapter.setOnRecommendClickListener(recommendListener);
                                    pagerAdapter.setOnDiyClickListener(diyListener);
                                    viewPager.setAdapter(pagerAdapter);
                                    // No initList set currentPosition on this path, so it is 0.
                                    // This branch therefore binds the item, reports the view and,
                                    // if more pages exist, fetches the list page at pageIndex
                                    // without incrementing it first.
                                    if (currentPosition < pagerAdapter.getCount()) {
                                        skipSlideTrack = currentPosition != 0;
                                        viewPager.setCurrentItem(currentPosition);
                                        if (currentPosition == 0) {
                                            WallpaperWXCircleCoverBean bean = pagerAdapter.getBean(currentPosition);
                                            bindWallpaper(bean);
                                            AnalyticsKeys.reportResource(bean.id, WallpaperTypes.TYPE_CIRCLE_COVER, String.valueOf(fromSource), AnalyticsKeys.ACTION_VIEW, AnalyticsKeys.DEFAULT_VALUE, AnalyticsKeys.DEFAULT_VALUE, bean.isFree ? AnalyticsKeys.FLAG_FREE : AnalyticsKeys.FLAG_PAID);
                                            if (hasNext) {
                                                loadNextPage();
                                            }
                                        }
                                    }
                                } else {
                                    loadStateView.setState(3);
                                }
                            } else {
                                loadStateView.setState(2);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests the list page at pageIndex from the source the screen was opened from, then appends
     * it and rebuilds the adapter around the merged list. Callers raise pageIndex first, except
     * the single-item path, which asks for pageIndex as it came from the intent.
     */
    private void loadNextPage() {
        loadingNextPage = true;
        loadStateView.setState(1);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final DataResult result;
                // Each source constant maps to its own endpoint. An unknown source falls back to
                // the default list, the same as SOURCE_DEFAULT.
                if (AnalyticsKeys.SOURCE_DEFAULT == fromSource) {
                    result = EffectDataSource.loadDefaultList(pageIndex, pageSize);
                } else if (AnalyticsKeys.SOURCE_LATEST == fromSource) {
                    result = EffectDataSource.loadLatestList(pageIndex, pageSize);
                } else if (AnalyticsKeys.SOURCE_CATEGORY == fromSource) {
                    result = EffectDataSource.loadCategoryList(extraId, pageIndex, pageSize);
                } else if (AnalyticsKeys.SOURCE_TAG_ON == fromSource) {
                    // Tag sources need a numeric id. A missing extraId becomes "0" and is written
                    // back to the field, so later pages reuse it.
                    extraId = extraId == null ? String.valueOf(0) : extraId;
                    result = EffectDataSource.loadTagList(true, Integer.parseInt(extraId), pageIndex, pageSize);
                } else if (AnalyticsKeys.SOURCE_TAG_OFF == fromSource) {
                    extraId = extraId == null ? String.valueOf(0) : extraId;
                    result = EffectDataSource.loadTagList(false, Integer.parseInt(extraId), pageIndex, pageSize);
                } else if (AnalyticsKeys.SOURCE_EXTRA == fromSource) {
                    result = EffectDataSource.loadExtraList(extraId, pageIndex, pageSize);
                } else {
                    result = EffectDataSource.loadDefaultList(pageIndex, pageSize);
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first, whatever the result, so after a failed or null response
                        // the next selection of the last page can try again.
                        loadingNextPage = false;
                        if (result != null && result.getStatus() != null) {
                            if (result.getStatus().isSuccess()) {
                                // hasMore from this page decides whether reaching the new last
                                // item fetches another page.
                                hasNext = result.getPageInfo().hasMore;
                                if (result.items != null) {
                                    if (pagerAdapter != null) {
                                        pagerAdapter.addData(result.items);
                                        // The merged data is copied into a fresh list and a new
                                        // adapter is built from it. Because the old adapter is
                                        // dropped, the listeners are set again and the page at
                                        // currentPosition is restored; a non-zero position is not
                                        // reported as a slide.
                                        List<WallpaperWXCircleCoverBean> newList = new ArrayList<>();
                                        newList.addAll(pagerAdapter.getData());
                                        viewPager.refresh();
                                        // 用合并后的数据重建适配器
                                        pagerAdapter = new WXCircleCoverDetailPagerAdapter(newList);
                                        pagerAdapter.setOnPreviewClickListener(previewListener);
                                        pagerAdapter.setOnRecommendClickListener(recommendListener);
                                        pagerAdapter.setOnDiyClickListener(diyListener);
                                        viewPager.setAdapter(pagerAdapter);
                                        if (currentPosition < pagerAdapter.getCount()) {
                                            skipSlideTrack = currentPosition != 0;
                                            viewPager.setCurrentItem(currentPosition);
                                            // At index 0 the item is also bound directly.
                                            if (currentPosition == 0) {
                                                WallpaperWXCircleCoverBean bean = pagerAdapter.getBean(currentPosition);
                                                bindWallpaper(bean);
                                            }
                                        }
                                    }
                                    // State 0 is set after a success with items, 3 when the items
                                    // are null, and 2 for a failed status. A null result leaves
                                    // state 1 as set above.
                                    loadStateView.setState(0);
                                } else {
                                    loadStateView.setState(3);
                                }
                            } else {
                                loadStateView.setState(2);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Both retry hooks rebuild the pager from scratch, which fetches the single item again when
     * there is no initList.
     */
    @Override
    public void onRetry() { // 重试加载的响应
        setupPager();
    }

    @Override
    public void onReload() {
        setupPager();
    }

    /**
     * Entry point for both actions: 1 sets the cover and -2 gives it. A downloaded item with
     * action 1 is applied straight from the cached record, skipping permission, payment and
     * download. Giving goes through the full flow every time, because the give dialog is only
     * opened from the download listener in startDownload.
     */
    private void handleDownloadAction(final int action) {
        if (isDownloaded() && -2 != action) {
            //已下载则直接设置
            DownloadRecord cachedBean = beanCache.get(resId);
            if (cachedBean != null) {
                WXCircleCoverSetter.setCover(this, cachedBean.resKey, cachedBean.filePath);
            }
        } else {
            downloadWithPermission(action);
        }
    }

    /**
     * Checks storage permission, then login and payment for paid items, before confirming the
     * download. When permission is missing, it asks for it and returns after saving the action in
     * pendingAction; on a grant, onRequestPermissionsResult calls back into this method.
     */
    private void downloadWithPermission(final int action) {
        if (!PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtil.show(video.plugin.felink.com.lib_videodetail.R.string.video_detail_need_storage_permission);
            // Below Android M only the toast is shown, since runtime permission requests start at
            // M.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                boolean isShowRequest = shouldShowRequestPermissionRationale(permissions[0]);
                if (isShowRequest) {
                    requestPermissions(permissions, 1001);
                } else {
                    // When no rationale is offered, the stored answer decides the route. No stored
                    // key yet means a plain request. A stored false opens the app's settings
                    // screen so the user can grant it there. A stored true asks again.
                    boolean isFirst = PreferenceStore.getInstance(AppContext.getContext()).getPreferences().contains(permissions[0]);
                    if (isFirst) {
                        boolean hasPermission = PreferenceStore.getInstance(AppContext.getContext()).getPreferences().getBoolean(permissions[0], false);
                        if (!hasPermission) {
                            PermissionUtils.openAppSettings(context, context.getPackageName());
                        } else {
                            requestPermissions(permissions, 1001);
                        }
                    } else {
                        requestPermissions(permissions, 1001);
                    }
                }
            }
            pendingAction = action;
            return;
        }
        // Free items go straight to the network check. Paid ones need a login first, and in that
        // case the check continues in the login callback.
        final WallpaperWXCircleCoverBean bean = pagerAdapter.getBean(currentPosition);
        if (bean != null) {
            if (bean.isFree) {
                confirmDownload(action);
            } else {
                if (!LoginManager.getInstance().isLoggedIn()) {
                    LoginHelper.loginWithCallback(context, new LoginHelper.LoginCallback(context) {
                        @Override
                        public void onLoggedIn() {
                            super.onLoggedIn();
                            checkPaid(action, bean);
                        }
                    });
                } else {
                    checkPaid(action, bean);
                }
            }
        }
    }

    /**
     * The action waiting for storage access goes on once it is granted, and the answer is kept
     * for the next time (the key read above).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001 && grantResults.length > 0) {
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            PreferenceStore.getInstance(AppContext.getContext()).putBoolean(permissions[0], granted);
            if (granted) {
                downloadWithPermission(pendingAction);
            }
        }
    }

    /**
     * Looks up on a pool thread whether the item is already paid for, with the loading dialog
     * (type 1) shown meanwhile. A record with a download URL puts that URL in bean.iconUrl and
     * continues to confirmDownload. A record without one opens the pay dialog. A null record only
     * hides the loading dialog. Long.parseLong needs a numeric id.
     */
    private void checkPaid(final int action, final WallpaperWXCircleCoverBean bean) {
        showLoading(1);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final PaidRecord record = PayHelper.getPaidRecord(context, Long.parseLong(bean.id), WallpaperTypes.TYPE_CIRCLE_COVER);
                AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                hideLoading();
                if (record != null) {
                    if (bean.isVip && !TextUtils.isEmpty(record.getDownloadUrl())) {
                    }
                    if (!TextUtils.isEmpty(record.getDownloadUrl())) {
                        bean.iconUrl = record.getDownloadUrl();
                        confirmDownload(action);
                    } else {
                        showPayDialog(action);
                    }
                }
            }
                });
            }
        });
    }


    /**
     * Type 1 shows the data-loading text and type 2 the pay-page text; any other type keeps the
     * last message. The dialog is started only when it is not already showing, so a second call
     * just swaps the message.
     */
    public void showLoading(int type) {
        if (loadingDialog != null) {
            if (1 == type) {
                loadingDialog.setMessage(getResources().getString(R.string.data_loading));
            } else if (2 == type) {
                loadingDialog.setMessage(getResources().getString(R.string.common_calling_pay_page));
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.start();
            }
        }
    }

    /**
     * Does nothing when the dialog is gone or hidden, so the pay and paid-check callbacks can call
     * it at any point.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.finish();
        }
    }

    /**
     * Builds and shows the purchase dialog for the item at currentPosition. Logged-in users with
     * an active VIP get the stored VIP discount, and everyone else pays the full final price.
     */
    private void showPayDialog(final int action) {
        final WallpaperWXCircleCoverBean bean = pagerAdapter.getBean(currentPosition);
        if (bean != null) {
            EventReporter.onEvent(AppContext.getContext(), 825000010, R.string.wx_circle_cover_detail_pay_show_dialog);
            boolean canDiscount = LoginManager.getInstance().isLoggedIn() && UserPreferences.getInstance().isVipActive();
            double discount = 1d;
            if (canDiscount) {
                discount = UserPreferences.getInstance().getVipDiscount();
            }
            // The price shown is round(discount × final price, 2), the same value that is later
            // sent as payPrice. For example, a 0.8 discount on 6.0 gives 4.8 in both places.
            SpannableString spannableString = new SpannableString(
                    context.getResources().getString(canDiscount ? R.string.wallpaper_detail_vip_buy_now : R.string.wallpaper_detail_buy_now, CommonUtils.round(discount * bean.getFinalPrice(), 2)));
            // The span offsets depend on which string was picked. With the discount text, the
            // first 9 characters get the 14 dp black style and index 10 onward gets the 16 dp
            // colored style; with the plain text these numbers are 4 and 5. The one character in
            // between is left unstyled, and these offsets have to match the string resources.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, canDiscount ? 9 : 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, canDiscount ? 9 : 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fc3a5f")), canDiscount ? 10 : 5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(16, true), canDiscount ? 10 : 5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString openVip = new SpannableString(context.getResources().getString(R.string.wallpaper_detail_buy_vip));
            // The secondary line offers a VIP purchase, or a VIP-free text for VIP items, and is
            // styled as a whole.
            if (bean.isVip) {
                openVip = new SpannableString(context.getResources().getString(R.string.wallpaper_detail_vip_free));
            }
            openVip.setSpan(new ForegroundColorSpan(Color.parseColor("#fc3a5f")), 0, openVip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            openVip.setSpan(new AbsoluteSizeSpan(16, true), 0, openVip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The listener given to the constructor opens the VIP charge screen. For non-VIP items
            // it passes the extra 1 and sends an event; for VIP items it passes no arguments.
            TipDialog dialog = new TipDialog(context, context.getResources().getString(R.string.wallpaper_detail_charge_tip), openVip, context.getResources().getString(R.string.common_button_cancel), spannableString, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!bean.isVip) {
                        VipChargeActivity.start(AppContext.getContext(), 1);
                        EventReporter.onEvent(WXCircleCoverMultiDetailActivity.this.context, 825000010, R.string.wx_circle_cover_detail_click_open_super_vip);
                    } else {
                        VipChargeActivity.start(AppContext.getContext());
                    }
                }
            });
            // A failure to show is only logged, and the listener below is still attached.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.setCancelable(true);
            final boolean finalCanDiscount = canDiscount;
            // Computed once here so the price paid matches the price shown.
            final float payPrice = (float) CommonUtils.round(discount * bean.getFinalPrice(), 2);
            dialog.setListener(new TipDialog.Listener() {
                @Override
                public void onPositiveClick(View v) {
                    EventReporter.onEvent(context, 825000010, finalCanDiscount ? R.string.wx_circle_cover_detail_click_buy_with_vip : R.string.wx_circle_cover_detail_click_buy_with_origin);
                    AnalyticsKeys.reportResource(bean.id, 80033, String.valueOf(fromSource), AnalyticsKeys.ACTION_BUY, AnalyticsKeys.DEFAULT_VALUE, AnalyticsKeys.DEFAULT_VALUE, bean.isFree ? AnalyticsKeys.FLAG_FREE : AnalyticsKeys.FLAG_PAID);
                    showLoading(2);
                    // The pay callback hides the loading dialog. Only when the code is 0 does it
                    // read the paid record on a pool thread; any other code carries its message as
                    // the error. The outcome is then handled on the main thread.
                    PayHelper.pay(context, Long.parseLong(bean.id), 0, String.valueOf(WallpaperTypes.TYPE_CIRCLE_COVER), false, 0, payPrice, new com.baidu91.account.pay.callback.PayCallbacks.PayListener() {
                        @Override
                        public void onResult(int code, final String message) {
                            hideLoading();
                            final String error = code == 0 ? null : message;
                            ThreadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    final PaidRecord record = error == null ? PayHelper.getPaidRecord(context, Long.parseLong(bean.id), WallpaperTypes.TYPE_CIRCLE_COVER) : null;
                                    AppContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onPayResult(error, record);
                                        }
                                    });
                                }
                            });
                        }

                        private void onPayResult(String error, PaidRecord record) {
                            if (error == null && record != null) {
                                // The success event is skipped only for a VIP item whose record
                                // has a download URL. The pay-success report is sent either way.
                                if (!bean.isVip || TextUtils.isEmpty(record.getDownloadUrl())) {
                                    EventReporter.onEvent(AppContext.getContext(), 825000010, R.string.wx_circle_cover_detail_pay_success);
                                }
                                AnalyticsKeys.reportResource(bean.id, 80033, String.valueOf(fromSource), AnalyticsKeys.ACTION_PAY_SUCCESS, AnalyticsKeys.DEFAULT_VALUE, AnalyticsKeys.DEFAULT_VALUE, bean.isFree ? AnalyticsKeys.FLAG_FREE : AnalyticsKeys.FLAG_PAID);
                                // As in checkPaid, the paid download URL goes into bean.iconUrl
                                // before the download starts.
                                bean.iconUrl = record.getDownloadUrl();
                                confirmDownload(action);
                            } else {
                                // A failed payment shows the error as a toast when there is one. A
                                // success with no record also lands here, without a toast.
                                if (!TextUtils.isEmpty(error)) {
                                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                                }
                                AnalyticsKeys.reportResource(bean.id, 80033, String.valueOf(fromSource), AnalyticsKeys.ACTION_PAY_FAIL, AnalyticsKeys.DEFAULT_VALUE, AnalyticsKeys.DEFAULT_VALUE, bean.isFree ? AnalyticsKeys.FLAG_FREE : AnalyticsKeys.FLAG_PAID);
                            }
                        }
                    });
                    // Built as soon as payment starts, not after it ends. A purchase that leads to
                    // a download therefore finishes by showing the share dialog instead of
                    // applying the cover directly.
                    loadShareDialog();
                }

                @Override
                public void onNegativeClick(View v) {
                    // Cancelling the purchase also resets the mobile-data confirmation.
                    downloadTipAccepted = false;
                }
            });
        }
    }

    /**
     * Asks before downloading over a non-Wi-Fi network unless the user already accepted in this
     * activity; on Wi-Fi or after acceptance the download starts at once. This dialog is a local
     * variable, not the field of the same name, so onDestroy does not dismiss it.
     */
    private void confirmDownload(final int action) {
        if (!NetworkUtils.isWifi(context) && !downloadTipAccepted) {
            TipDialog tipDialog = new TipDialog(context, context.getResources().getString(R.string.static_wallpaper_detail_download_tip), null, context.getResources().getString(R.string.video_detail_circle_play_dialog_not), context.getResources().getString(video.plugin.felink.com.lib_videodetail.R.string.video_detail_circle_play_dialog_putin));
            tipDialog.setCancelable(true);
            tipDialog.show();
            tipDialog.setListener(new TipDialog.Listener() {
                @Override
                public void onPositiveClick(View v) {
                    downloadTipAccepted = true;
                    startDownload(action);
                }

                @Override
                public void onNegativeClick(View v) {
                    downloadTipAccepted = false;
                }
            });
        } else {
            startDownload(action);
        }
    }

    /**
     * Starts the download of the item at currentPosition and records it. The listener is set on
     * each call and cleared in onDestroy. prepare runs before start, and the record is added after
     * start, with a path built from the download directory and a name made from the id and
     * description.
     */
    private void startDownload(final int action) {
        EventCenter.getInstance().post("event_download_add", null);
        final WallpaperWXCircleCoverBean bean = pagerAdapter.getBean(currentPosition);
        if (bean != null) {
            AnalyticsKeys.reportResource(bean.id, WallpaperTypes.TYPE_CIRCLE_COVER, String.valueOf(fromSource), AnalyticsKeys.ACTION_DOWNLOAD, AnalyticsKeys.DEFAULT_VALUE, AnalyticsKeys.DEFAULT_VALUE, bean.isFree ? AnalyticsKeys.FLAG_FREE : AnalyticsKeys.FLAG_PAID);
            DownloadManager.getInstance(context).setListener(new DownloadManager.DownloadListener() {
                @Override
                public void onFinished() {
                    AppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing happens unless a record for resId is cached and its file
                            // exists. The record is put in the cache by onTaskComplete, or
                            // earlier when the page was selected.
                            final DownloadRecord cachedBean = beanCache.get(resId);
                            if (cachedBean != null) {
                                if (isDownloaded()) {
                                    //赠送时进入分享流程
                                    if (-2 == action) {
                                        WallpaperWXCircleCoverBean shareBean = pagerAdapter.getBean(currentPosition);
                                        AskFriendDialogs.showGiveDialog(context, shareBean.id, WallpaperTypes.TYPE_CIRCLE_COVER, shareBean.imageUrl, "");

                                    } else if (shareDialog != null && !shareDialog.isShowing()) {
                                        // For actions other than giving, a share dialog built by
                                        // the pay flow and not yet showing is shown first.
                                        // Otherwise the cover is applied from the cached record.
                                        shareDialog.show();
                                    } else {
                                        WXCircleCoverSetter.setCover(WXCircleCoverMultiDetailActivity.this, cachedBean.resKey, cachedBean.filePath);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onStateChanged(boolean state) {

                }

                @Override
                public void onTaskComplete(final String downloadKey) {
                    // The task key is split into id, type and a free flag, where "1" means free.
                    // Parse errors are only logged, so the cache update below still runs.
                    String[] keys = ShareCodec.parseTaskId(downloadKey);
                    if (keys != null) {
                        try {
                            if (WallpaperTypes.TYPE_CIRCLE_COVER == Integer.parseInt(keys[1])) {
                                boolean isFree = "1".equals(keys[2]);
                                AnalyticsKeys.reportResource(keys[0], WallpaperTypes.TYPE_CIRCLE_COVER, String.valueOf(fromSource), AnalyticsKeys.ACTION_DOWNLOAD_DONE, AnalyticsKeys.DEFAULT_VALUE, AnalyticsKeys.DEFAULT_VALUE, isFree ? AnalyticsKeys.FLAG_FREE : AnalyticsKeys.FLAG_PAID);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    WallpaperWXCircleCoverBean currentBean = pagerAdapter.getBean(currentPosition);
                    if (currentBean != null) {
                        String checkKey = ShareCodec.buildTaskId(currentBean.id, WallpaperTypes.TYPE_CIRCLE_COVER, currentBean.isFree);
                        // Rebuilds the key from the bean on the current page and compares it with
                        // the finished key. The record is cached only when they match, so a
                        // download that ends after the user has swiped to another page is not
                        // cached under the new resId. The fields and the type here have to match
                        // the ones used to build the key passed to onTaskComplete.
                        if (checkKey.equals(downloadKey)) {
                            if (beanCache.get(resId) == null) {
                                DownloadRecord cachedBean = RecordManager.getInstance().findRecord(resId);
                                if (cachedBean != null) {
                                    beanCache.put(resId, cachedBean);
                                }
                            }
                        }
                    }
                }
            });
            // For paid items, iconUrl was set to the paid download URL just before this call.
            DownloadManager.getInstance(context).prepare(bean);
            DownloadManager.getInstance(context).start(bean);
            try {
                // "" + description turns a null description into text instead of passing null.
                // onTaskComplete and page selection later look this record up again through
                // RecordManager.
                String fileName = ShareCodec.buildFileName(bean.id, "" + bean.description);
                DownloadRecord downloadBean = DownloadRecord.create(bean.id, bean.description, bean.imageUrl, AppConfig.getDownloadDir() + fileName, bean.title);
                RecordManager.getInstance().add(downloadBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts the item under resId as downloaded when its cached record has a path and either that
     * file or the same path with ".zip" appended exists. For example, a missing a.jpg with a
     * present a.jpg.zip still returns true. No cached record, or an empty path, returns false
     * without touching the disk.
     */
    private boolean isDownloaded() {
        //通过ID到缓存取出，下载成功后，会将信息更新
        DownloadRecord cachedBean = beanCache.get(resId);
        if (cachedBean == null) {
            return false;
        } else {
            //无效路径
            if (TextUtils.isEmpty(cachedBean.filePath)) {
                return false;
            } else {
                return new File(cachedBean.filePath).exists() || new File(cachedBean.filePath + ".zip").exists();
            }
        }
    }

    /**
     * The set entrance runs action 1. Both preview ids open the full-screen preview and differ
     * only in the event they send.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_preview) {
            setDetailVisible(true);
            EventReporter.onEvent(this, 825000010, R.string.wx_circle_cover_detail_click_pic_to_preview);
        } else if (v.getId() == R.id.entrance_preview) {
            setDetailVisible(true);
            EventReporter.onEvent(this, 825000010, getResources().getString(R.string.wx_circle_cover_detail_click_preview));
        } else if (v.getId() == R.id.entrance_set_circle) {
            handleDownloadAction(1);
            EventReporter.onEvent(this, 825000010, R.string.wx_circle_cover_detail_click_set_cirlce);
        }
    }

    /********************************** activity life cycle **********************************/

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Removes the download listener so a download that finishes later does not call into this
     * activity. It also drops the loading dialog, so later showLoading and hideLoading calls do
     * nothing, and closes the give menu, the ask-for dialog and the tip popup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance(context).setListener(null);
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.finish();
            }
            loadingDialog = null;
        }
        if (presentPopup != null) {
            presentPopup.close();
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /********************************** util methods **********************************/
    private void setDetailVisible(boolean visible) {
        if (visible) {
            detailPreview.setVisibility(View.VISIBLE);
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        } else {
            detailPreview.setVisibility(View.GONE);
        }
    }

    /**
     * 预览列表事件
     */

    private WXCircleCoverDetailPagerAdapter.OnPreviewClickListener previewListener = new WXCircleCoverDetailPagerAdapter.OnPreviewClickListener() {
        // Set on every adapter the activity builds, so a tap on any page image opens the
        // full-screen preview.
        @Override
        public void onPreviewClick() {
            EventReporter.onEvent(context, 825000010, R.string.wx_circle_cover_detail_click_pic_to_preview);
            setDetailVisible(true);
        }
    };

    /**
     * The preview's close button and the back key both hide it through setDetailVisible(false).
     */
    @Override
    public void onClose() {
        setDetailVisible(false);
    }

    @Override
    public void onPreviewStart() {

    }

    @Override
    public void onPreviewStop() {

    }

    @Override
    public void onPreviewRefresh() {

    }

    /**
     * Applying from the preview takes the same path as the set entrance, action 1.
     */
    @Override
    public void onApply() {
        handleDownloadAction(1);
        EventReporter.onEvent(this, 825000010, R.string.wx_circle_cover_detail_click_set_circle_when_preview);
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {

    }


    /**
     * Back first closes the preview when it is visible and consumes the key. A later back press,
     * or any other key, goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (detailPreview.getVisibility() == View.VISIBLE) {
                setDetailVisible(false);
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * diy同款推荐列表事件
     */
    private WXCircleCoverDetailPagerAdapter.OnRecommendClickListener recommendListener = new WXCircleCoverDetailPagerAdapter.OnRecommendClickListener() {
        @Override
        public void onRecommendClick() {
            EventReporter.onEvent(WXCircleCoverMultiDetailActivity.this, 825000010, R.string.wx_circle_cover_detail_click_recommend);
            // Only the first commodity of the current item is launched, and an item without
            // commodities does nothing. The local resId is the item id as a long and hides the
            // field of the same name.
            WallpaperWXCircleCoverBean bean = pagerAdapter.getBean(currentPosition);
            if (bean != null && bean.commodities.size() > 0) {
                CommodityEnterBean item = bean.commodities.get(0);
                int resType = WallpaperTypes.TYPE_CIRCLE_COVER;
                long resId = Long.parseLong(bean.id);
                CommodityLauncher.launch(WXCircleCoverMultiDetailActivity.this, resType, resId, item);
            }
        }
    };

    /**
     * Opens the DIY editor that matches the item. The checks run in this order: the template id
     * -999 first, then type 80031, then the static and dynamic template types; anything else only
     * shows a toast. Each intent gets FLAG_ACTIVITY_NEW_TASK and is started by class name.
     */
    private WXCircleCoverDetailPagerAdapter.OnDiyClickListener diyListener = new WXCircleCoverDetailPagerAdapter.OnDiyClickListener() {
        @Override
        public void onDiyClick(WallpaperWXCircleCoverBean bean) {
            EventReporter.onEvent(WXCircleCoverMultiDetailActivity.this, 825000010, R.string.wx_circle_cover_detail_click_diy);
            // Concatenating with "" compares the template id as text, whatever its type.
            if ("-999".equals("" + bean.diyTemplateId)) {
                //diy tile
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(AppContext.getContext(), "com.dalneno.foregroundpaper.mainbundle.diy.tile.DiyTileMakeActivity");
                CommonUtils.startActivitySafely(WXCircleCoverMultiDetailActivity.this, intent);
            } else if (80031 == bean.type) {
                //diy cool album
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(AppContext.getContext(), "com.dalneno.foregroundpaper.mainbundle.diy.coolalbum.DiyCoolAlbumActivity");
                intent.putExtra("none_arg", 1);
                // Both editors receive the template id as a string extra.
                intent.putExtra("extra_temp_id", "" + bean.diyTemplateId);
                CommonUtils.startActivitySafely(WXCircleCoverMultiDetailActivity.this, intent);
            } else if (TemplateBean.TYPE_STATIC == bean.type || TemplateBean.TYPE_DYNAMIC == bean.type) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(AppContext.getContext(), "com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity");
                intent.putExtra("extra_temp_id", "" + bean.diyTemplateId);
                intent.putExtra("extra_type", -1);
                CommonUtils.startActivitySafely(WXCircleCoverMultiDetailActivity.this, intent);
            } else {
                Toast.makeText(WXCircleCoverMultiDetailActivity.this, R.string.video_detail_no_support_diy_template_type, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Pulses the DIY button of the current page when it is visible: a scale from 1.0 to 1.2 around
     * its centre for 300 ms, played back once in reverse, so one pulse takes 600 ms. Message 1
     * brings it back after 1000 ms, giving one pulse about every second until stopDiyAnimation
     * removes the message. A hidden or missing button ends the loop, since nothing is rescheduled.
     */
    private void playDiyAnimation() {
        View mainView = pagerAdapter.getCurrentView();
        if (mainView != null) {
            final View diy = mainView.findViewById(R.id.wallpaper_detail_diy_rl);
            if (diy != null && diy.getVisibility() == View.VISIBLE) {
                Animation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(300);
                animation.setRepeatCount(1);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                diy.startAnimation(animation);
                animHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    /**
     * Clears the animation only while one is running, but removes the pending repeat on every
     * call, so a drag stops the loop even between pulses.
     */
    private void stopDiyAnimation() {
        if (animating) {
            View mainView = pagerAdapter.getCurrentView();
            if (mainView != null) {
                View diy = mainView.findViewById(R.id.wallpaper_detail_diy_rl);
                if (diy != null) {
                    animating = false;
                    diy.clearAnimation();
                }
            }
        }
        if (animHandler != null) {
            animHandler.removeMessages(1);
        }
    }

    /**
     * Shows the tip anchored to the present icon 300 ms later on the app's handler and keeps it in
     * popupWindow, which the icon click, the preview and onDestroy dismiss. Every bind calls this,
     * so the field holds the most recent popup.
     */
    public void showTipPopup() {
        try {
            AppContext.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow = PopupHelper.showTip(context, presentIcon, 0, null);
                }
            }, 300L);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the share dialog for the item at currentPosition, with share type 3. Its set button
     * applies the cover from the cached record. Dismissing it clears the field, so the next
     * finished download applies the cover directly instead of showing the dialog again.
     */
    private void loadShareDialog() {
        ShareHandler<WallpaperWXCircleCoverBean> handler = new ShareHandler<WallpaperWXCircleCoverBean>(context) {
            @Override
            public void share(WallpaperWXCircleCoverBean item, String targetPackage) {
                ShareService.share(context, shareType, "", item.imageUrl, item.title, item.id, targetPackage);
            }
        };
        handler.setShareType(3);
        shareDialog = new ShareDialog(context, pagerAdapter.getBean(currentPosition), handler);
        shareDialog.setOnSetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DownloadRecord cachedBean = beanCache.get(resId);
                if (cachedBean != null) {
                    WXCircleCoverSetter.setCover(WXCircleCoverMultiDetailActivity.this, cachedBean.resKey, cachedBean.filePath);
                }
            }
        });
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                shareDialog = null;
            }
        });
    }
}
