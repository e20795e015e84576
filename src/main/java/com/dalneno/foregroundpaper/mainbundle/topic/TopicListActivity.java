/*
 * Shows one topic: a header with the topic's image, title, user and play counts and description,
 * above a two-tab pager of HottestFragment and NewestFragment that share a single pull-to-refresh
 * layout. onCreate reads the tag id from the launch intent, builds both fragments and starts a
 * background load of the topic detail, then binds the views. When the detail arrives on the main
 * thread it fills the header and shows the release button if the topic is in date. An app-bar
 * offset listener switches between the expanded header and a collapsed title and allows refresh
 * only when fully expanded. Tapping release runs a throttled permission check before opening the
 * recorder.
 */
package com.dalneno.foregroundpaper.mainbundle.topic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bean.TopicInfo;
import com.dalneno.corelib.util.pref.PrefUtil;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.util.NumberFormatUtil;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.corelib.widget.ReadMoreTextView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.presenter.Callback;
import com.dalneno.foregroundpaper.mainbundle.presenter.ResultCallback;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;
import com.dalneno.foregroundpaper.mainbundle.service.share.ShareService;
import com.dalneno.foregroundpaper.mainbundle.publish.activity.StartRecordActivity;
import com.dalneno.foregroundpaper.mainbundle.videodetail.api.TopicApi;
import com.dalneno.foregroundpaper.mainbundle.viewexplosion.ExplosionField;
import com.dalneno.foregroundpaper.mainbundle.viewexplosion.animator.ExplosionAnimator;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;
import com.dalneno.corelib.util.DateUtil;
import com.dalneno.videopaper.model.TopicCheckResult;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.CommonUtils;
import felinkad.util.DensityUtils;
import felinkad.util.ThreadPool;
import felinkad.util.UiUtils;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

/**
 * Handles clicks for three views: the share area, the back area and the release button.
 */
public class TopicListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Intent keys read in initData. A tag id is required, and a missing or empty one closes the
     * activity.
     */
    public static final String EXTRA_TAG_ID = "extra_tag_id";
    public static final String EXTRA_TAG_NAME = "extra_tag_name";

    public static final String INTENT_TAG_TOPIC_NAME = "TOPIC_NAME";

    /**
     * Starts as the name from the intent. If that is empty, the topic name from the loaded detail
     * replaces it.
     */
    private String tagName;
    private String tagId;

    /**
     * Holds the pages in tab order: index 0 is hottestFragment and index 1 is newestFragment. Both
     * the tab titles and the refresh dispatch depend on this order.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    Toolbar toolbar;
    /**
     * Assigned on a ThreadPool worker in loadTopicDetail and null until a load succeeds. The share
     * click does nothing while it is null.
     */
    private TopicInfo topicInfo;
    /**
     * Built the first time showReleaseTip shows the tip, then reused. The handler cancels it when
     * it hides the tip.
     */
    private AnimatorSet tipAnimator;
    /**
     * Used only as a Message.what code that tags the delayed hide message, not as a time.
     */
    private int hideTipMessage = 2000;
    /**
     * Hides the release tip and records that it was shown. The message code is the value of
     * hideTipMessage (2000); the delay actually sent in showReleaseTip is 3000 ms.
     */
    private Handler tipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is created while the activity is constructed, so it runs on the main
            // looper and may touch views. Setting the preference flag stops showReleaseTip from
            // showing the tip again on later visits.
            if (msg.what == hideTipMessage) {
                releaseTip.setVisibility(View.GONE);
                tipAnimator.cancel();
                PrefUtil.setFlag("tag_first_topic_video_30_tip");
            }
        }
    };
    RelativeLayout toolbarContentLayout;
    EnhanceTabLayout enhanceTabLayout;
    TextView topicTabText;
    ImageView topicImage;
    ViewPager viewPager;
    private HottestFragment hottestFragment;
    private NewestFragment newestFragment;
    ImageView releaseButton;
    private int fromType;
    AppBarLayout appBarLayout;
    ImageView releaseTip;
    CollapsingToolbarLayout collapsingToolbar;

    RelativeLayout toolbarLayout;
    ImageView shareIcon;
    ImageView backIcon;
    ImageView picImage;
    ImageView picFlagImage;
    TextView topicTitleText;
    TextView toolbarTitle;
    TextView userNumText;
    TextView playNumText;
    ReadMoreTextView topicDescription;
    LinearLayout topicDetailLayout;
    LinearLayout topicDetailContainer;
    RelativeLayout backLayout;
    RelativeLayout shareLayout;
    SwipeRefreshLayout swipeRefresh;
    public static final String EXTRA_FROM_TYPE = "extra_from_type";

    /**
     * Launches with only the id and name, so fromType falls back to its default of 10 in initData.
     */
    public static void start(Context context, String tagId, String tagName) {
        Intent intent = new Intent(context, TopicListActivity.class);
        intent.putExtra(EXTRA_TAG_ID, tagId);
        intent.putExtra(EXTRA_TAG_NAME, tagName);
        CommonUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        UiUtils.setTranslucentStatus(getWindow());
        EventReporter.onEvent(AppContext.getContext(), 82300007, R.string.topic_detail_pv);
        initData();
        // initData calls finish() when the tag id is empty. Returning here skips initViews, which
        // would otherwise dereference fragments that were never created.
        if (isFinishing()) {
            return;
        }
        initViews();
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isThemeColorEnabled() {
        return true;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        tagName = intent.getStringExtra(EXTRA_TAG_NAME);
        tagId = intent.getStringExtra(EXTRA_TAG_ID);
        // Defaults to 10 when the caller did not pass EXTRA_FROM_TYPE. The value is forwarded
        // unchanged to both fragments.
        fromType = intent.getIntExtra(EXTRA_FROM_TYPE, 10);

        // Finishing here is what onCreate checks with isFinishing().
        if (TextUtils.isEmpty(tagId)) {
            finish();
        } else {
            // Clears the list first so the pages are rebuilt with exactly two entries.
            fragments.clear();
            hottestFragment = HottestFragment.newInstance(tagId, tagName, fromType);
            hottestFragment.setTitle(AppContext.getContext().getResources().getString(R.string.tab_hottest));
            newestFragment = NewestFragment.newInstance(tagId, tagName, fromType);
            newestFragment.setTitle(AppContext.getContext().getResources().getString(R.string.tab_newest));
            // The add order fixes the tab positions that onPageSelected and the refresh listener
            // rely on.
            fragments.add(hottestFragment);
            fragments.add(newestFragment);
            // so the views are already bound when they arrive.
            loadTopicDetail(tagId);
        }
    }

    /**
     * Updated by onPageSelected and read by the refresh listener to choose which fragment reloads.
     */
    private int currentPageIndex = 0;

    /**
     * 初始化view
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);

        toolbarContentLayout = findViewById(R.id.toolbar_content_rl);
        enhanceTabLayout = findViewById(R.id.enhance_tab_layout);
        topicTabText = findViewById(R.id.topic_tablayout_tv);
        topicImage = findViewById(R.id.iv_image);
        viewPager = findViewById(R.id.viewpaper_home);
        releaseButton = findViewById(R.id.activity_topic_release);
        appBarLayout = findViewById(R.id.appbar);
        releaseTip = findViewById(R.id.activity_topic_release_tip);
        collapsingToolbar = findViewById(R.id.collapsingtoolbarlayout);

        toolbarLayout = findViewById(R.id.toolbar_rl);
        shareIcon = findViewById(R.id.toolbar_share);
        backIcon = findViewById(R.id.toolbar_back);
        picImage = findViewById(R.id.picurl);
        picFlagImage = findViewById(R.id.picurl_flag);
        topicTitleText = findViewById(R.id.topic_title);
        toolbarTitle = findViewById(R.id.toolbar_title);
        userNumText = findViewById(R.id.res_user_num);
        playNumText = findViewById(R.id.play_num);
        topicDescription = findViewById(R.id.topic_des);
        topicDetailLayout = findViewById(R.id.topic_detail_rl);
        topicDetailContainer = findViewById(R.id.topic_detail_ll);
        backLayout = findViewById(R.id.toolbar_back_rl);
        shareLayout = findViewById(R.id.toolbar_share_rl);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);

        // onClick tells the three views apart by their view ids.
        releaseButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        // Shows the intent's name at once. loadTopicDetail sets it again, possibly replaced by the
        // topic's own name.
        LoadingToolbarHelper.setTitle(toolbar, tagName);

        // setupRefresh dereferences hottestFragment and newestFragment, so it relies on initData
        // having created them.
        setupRefresh();

        // verticalOffset is 0 when the app bar is fully expanded and moves towards minus the total
        // scroll range as it collapses. The header and the collapsed title swap at the two ends
        // and at a 0.7 ratio in between.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The distance the detail area can scroll before it reaches the toolbar. It is the
                // reference for the swap ratio below.
                int limit = topicDetailLayout.getHeight() - toolbarLayout.getHeight();
                int xlimit = Math.abs(verticalOffset);
                // Pull-to-refresh is enabled only in this fully expanded state, so a downward
                // swipe in a list never fights the collapsing header.
                if (verticalOffset == 0) {
                    toolbarTitle.setVisibility(View.GONE);
                    topicDetailContainer.setVisibility(View.VISIBLE);
                    topicImage.setVisibility(View.VISIBLE);
                    setRefreshEnabled(true);
                    return;
                }
                // Fully collapsed: only the toolbar title shows, and refresh stays off.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    toolbarTitle.setVisibility(View.VISIBLE);
                    topicDetailContainer.setVisibility(View.INVISIBLE);
                    topicImage.setVisibility(View.INVISIBLE);
                    setRefreshEnabled(false);
                    return;
                }

                toolbarTitle.setVisibility(View.GONE);
                setRefreshEnabled(false);
                // The ratio is computed in float, so a limit of 0 gives infinity rather than an
                // exception, and the collapsed branch is taken. For example, a limit of 400 px and
                // an offset of -300 px give 0.75, which shows the title.
                double f = xlimit * 1.0f / limit;
                try {
                    if (f > 0.7) {
                        toolbarTitle.setVisibility(View.VISIBLE);
                        topicDetailContainer.setVisibility(View.INVISIBLE);
                        topicImage.setVisibility(View.INVISIBLE);
                    } else {
                        toolbarTitle.setVisibility(View.GONE);
                        topicDetailContainer.setVisibility(View.VISIBLE);
                        topicImage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }



            }
        });
        // Starts hidden because the bar begins expanded.
        toolbarTitle.setVisibility(View.GONE);
        // The first page is selected without an onPageSelected call, so its view event is reported
        // here by hand.
        EventReporter.onEvent(AppContext.getContext(), 82300007, R.string.topic_detail_tab_hottest);
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild either fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stores the page for the refresh listener, then reports a view event for the tab:
                // position 0 is hottest and any other position is newest.
                currentPageIndex = position;
                if (position == 0) {
                    EventReporter.onEvent(AppContext.getContext(), 82300007, R.string.topic_detail_tab_hottest);
                } else {
                    EventReporter.onEvent(AppContext.getContext(), 82300007, R.string.topic_detail_tab_newest);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });

        // Both stay hidden until loadTopicDetail finds the topic in date.
        releaseButton.setVisibility(View.GONE);
        releaseTip.setVisibility(View.GONE);


        // Adds one tab per fragment, labelled with the title set in initData, in list order.
        int size = fragments.size();
        for (int i = 0; i < size; i++) {//对自定义组件设置多个Tab的 文字.
            BaseFragment fragment = fragments.get(i);
            enhanceTabLayout.addTab(fragment.getTitle().toString());
        }
        MainPageAdapter adapter = new MainPageAdapter(getSupportFragmentManager(), fragments);

        //给viewpager设置适配器
        viewPager.setAdapter(adapter);

        //给TabLayout跟ViewPager设置监听器。
        final TabLayout tabLayout = enhanceTabLayout.getTabLayout();
        // This listener keeps the inner TabLayout's indicator in step with swipes, alongside
        // setupWithViewPager on the custom tab view.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        //将viewpager跟自定义组件进行关联
        enhanceTabLayout.setupWithViewPager(viewPager);
        enhanceTabLayout.selectTab(0);
        //设置监听
        enhanceTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                switch (tab.getPosition()) {
                }

            }
        });


        // Heights are 0 before the first layout pass, so the toolbar and header are sized in this
        // callback.
        enhanceTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the sizing run only once, even though
                // setLayoutParams below triggers another layout.
                enhanceTabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //将将toolbarLayout的高度根据tablayout和toolbarContentLayout的高度动态设置

                int tabLayoutHeight = enhanceTabLayout.getHeight();
                int toolbarContentHeight = toolbarContentLayout.getHeight();
                // The toolbar holds the content row, the tabs and a 20 dp gap. For example, at
                // density 3, tabs of 144 px and content of 120 px give 144 + 120 + 60 = 324 px.
                int toolbarLayoutHeight = tabLayoutHeight + toolbarContentHeight + DensityUtils.dip2px(getApplicationContext(), 20.0f);
                Toolbar.LayoutParams params = (Toolbar.LayoutParams) toolbarLayout.getLayoutParams();
                params.height = toolbarLayoutHeight;
                int paddingTop;
                // From KitKat on, onCreate makes the status bar translucent, so the toolbar
                // content is pushed down by 25 dp to clear it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    paddingTop = DensityUtils.dip2px(getApplicationContext(), 25.0f);
                } else {
                    paddingTop = 0;
                }
                toolbarLayout.setPadding(0, paddingTop, 0, 0);
                toolbarLayout.setLayoutParams(params);

                //将topicContainer的高度设置，并且设置好上下margin
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) topicDetailContainer.getLayoutParams();
                // The detail container fills the space below the toolbar, its tabs included. For
                // example, a 500 px layout, 164 px top margin and 48 px bottom margin leave a
                // height of 288 px.
                linearParams.topMargin = toolbarLayoutHeight;
                linearParams.bottomMargin = tabLayoutHeight;
                linearParams.height = topicDetailLayout.getHeight() - linearParams.topMargin - linearParams.bottomMargin;

                topicDetailContainer.setLayoutParams(linearParams);
                //设置topicimage的bottomMargin
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) topicImage.getLayoutParams();
                // Ends the header image above the tabs, which overlay the bottom of the collapsing
                // area.
                frameParams.bottomMargin = tabLayoutHeight;
                topicImage.setLayoutParams(frameParams);
            }
        });


    }


    /**
     * Refresh starts disabled. The offset listener enables it once the app bar reports the fully
     * expanded offset.
     */
    private void setupRefresh() {
        setRefreshEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Refresh goes only to the visible page. The try block absorbs an index
                    // outside the list.
                    BaseFragment fragment = fragments.get(currentPageIndex);
                    if (fragment instanceof HottestFragment) {
                        if (hottestFragment != null) {
                            hottestFragment.refresh();
                        }
                    } else if (fragment instanceof NewestFragment) {
                        if (newestFragment != null) {
                            newestFragment.refresh();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Both pages receive the same SwipeRefreshLayout.
        hottestFragment.setSwipeRefreshLayout(swipeRefresh);
        newestFragment.setSwipeRefreshLayout(swipeRefresh);
    }

    /**
     * The only place the refresh gesture is switched on or off. The app-bar offset listener calls
     * it on every offset change.
     */
    private void setRefreshEnabled(boolean enable) {
        swipeRefresh.setEnabled(enable);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The share event is reported even when the detail has not loaded yet and the share is
        // then skipped.
        if (id == R.id.toolbar_share_rl) {
            EventReporter.onEvent(AppContext.getContext(),
                    82300007, R.string.topic_detail_click_share);

            if (topicInfo == null) {
                return;
            }
            try {
                String currentOpenId = LoginManager.getInstance().getOpenId();
                // Shares the topic's description and image with the current open id. The numeric
                // id is turned into a string by concatenation.
                ShareService.share(getApplicationContext(),
                        1, topicInfo.detail, topicInfo.imageUrl,
                        currentOpenId, topicInfo.id + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.toolbar_back_rl) {
            try {
                // If back handling throws, the activity still closes through finish().
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else if (id == R.id.activity_topic_release) {
            // The recorder opens only after the permission check succeeds and does not forbid. A
            // failed check does nothing visible.
            loadTopicStatus(new ResultCallback<TopicCheckResult>() {
                @Override
                public void onSuccess(TopicCheckResult topicCheckResult) {
                    super.onSuccess(topicCheckResult);
                    // A null result counts as allowed. The code passed to isForbidden matches the
                    // one used in TopicApi.checkPermission.
                    boolean isBan = topicCheckResult == null ? false : topicCheckResult.isForbidden(8);
                    if (isBan) {
                        ToastUtil.show(AppContext.getContext(), R.string.topic_banned_words);
                    } else {
                        // Saves the topic name and id in UserPreferences before the recorder
                        // screen opens.
                        UserPreferences.getInstance().setTopicListKey(tagName);
                        UserPreferences.getInstance().setTopicListId(tagId);
                        StartRecordActivity.start(getApplicationContext(), 5);
                    }
                }

                @Override
                public void onFail(int errCode) {
                    super.onFail(errCode);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }
            });
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Sets RecorderActivity's shared static sourceType back to 0 each time this screen returns
        // to the foreground.
        RecorderActivity.sourceType = 0;
    }

    /**
     * Throttle flag. It is set on the main thread and cleared by a delayed main-thread runnable,
     * so repeated taps cannot start parallel checks.
     */
    private volatile boolean isLoading = false;

    /**
     * Runs the permission request on a worker thread. Every callback method is called on the main
     * thread through AppContext.post, with onStart called synchronously before the request.
     */
    public void loadTopicStatus(final Callback<TopicCheckResult> callback) {
        // A call while a check is running or during the cool-down is dropped without any callback.
        if (callback == null || isLoading) {
            return;
        }
        isLoading = true;
        callback.onStart();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                // The user id is turned into a string by concatenation before it is sent.
                final DataResult<TopicCheckResult> result = TopicApi.checkPermission(8,
                        LoginManager.getInstance().getUserId(AppContext.getContext()) + "");

                // The callback is not invoked on the worker thread; it is handed to
                AppContext.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success is decided by the response status. The payload is the first
                        // item, or null when the list is empty.
                        if (result != null && result.getStatus().isSuccess()) {
                            TopicCheckResult data = null;
                            if (!result.items.isEmpty()) {
                                data = result.items.get(0);
                            }

                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        } else {
                            if (callback != null) {
                                // A null result reports -1. Otherwise the status code from the
                                // response is passed on.
                                callback.onFail(result == null ? -1 : result.getStatus().getCode());
                            }
                        }

                        // 限制请求频率
                        AppContext.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is cleared 1200 ms after the result is delivered, so
                                // taps in that window are ignored.
                                isLoading = false;
                            }
                        }, 1200);
                    }
                });

            }
        });
    }

    /**
     * Fetches the topic on a worker thread. It then posts two separate main-thread tasks, one for
     * the header text and release button and one for the image. A null result leaves the header
     * empty and the release button hidden.
     */
    private void loadTopicDetail(final String topicId) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Stored in the field so the share click can use it later.
                topicInfo = TemplateWorkApi.getTopicDetail(topicId);
                if (topicInfo == null) {
                    return;
                }
                //是否在有效期
                final String startTime = topicInfo.startTime;
                final String endTime = topicInfo.endTime;
                // Evaluated on the worker thread against the device's current time.
                final boolean inDate = DateUtil.isBetween(new Date(), DateUtil.parse(startTime), DateUtil.parse
                        (endTime));
                // The try block keeps a failure in one setter from crashing the activity. The
                // setters after that failure are skipped.
                AppContext.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The release button and tip appear only for an in-date topic on API
                            // 18 or newer.
                            if (inDate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                releaseButton.setVisibility(View.VISIBLE);

                                // Called with no start delay and without cancelling, so the tip
                                // animates at once if it was never dismissed.
                                showReleaseTip(releaseTip, 0, false);
                            } else {
                                releaseButton.setVisibility(View.GONE);
                            }

                            // The loaded name is used only when the intent gave none.
                            if (TextUtils.isEmpty(tagName)) {
                                tagName = topicInfo.name;
                            }
                            LoadingToolbarHelper.setTitle(toolbar, tagName);
                            topicTitleText.setText(tagName);
                            userNumText.setText(topicInfo.userCount + AppContext.getResources().getString(R
                                    .string.topic_user_num));
                            // The play count is formatted by NumberFormatUtil. The user count is
                            // concatenated raw. Each is followed by its label string.
                            playNumText.setText(NumberFormatUtil.format(topicInfo.playCount) + AppContext
                                    .getResources().getString(R.string.topic_play_num));
                            topicDescription.setText(topicInfo.detail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                AppContext.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.getInstance().displayImage(topicInfo.imageUrl, picImage,
                                ImageOptions.VIDEO_RECTANGLE_ROUND_ICON_OPTIONS,
                                new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        // The view's background is removed only once the bitmap is
                                        // actually shown. A failed load keeps it.
                                        picImage.setBackgroundDrawable(null);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {

                                    }
                                });
                    }
                });
            }
        });


    }


    /**
     * delay becomes the animator's start delay, and cancel stops the animation instead of starting
     * it. Nothing is shown once the preference flag is set.
     */
    private void showReleaseTip(View tipView, int delay, boolean cancel) {
        try {
            // The flag is set either by the handler after the timed hide or by tapping the tip.
            if (!PrefUtil.isFlagSet("tag_first_topic_video_30_tip")) {
                releaseTip.setVisibility(View.VISIBLE);
                // 3秒后自动隐藏提示
                tipHandler.sendEmptyMessageDelayed(hideTipMessage, 3000);
                // The set is built only once, so delay applies only to the first call.
                if (tipAnimator == null) {
                    List<Animator> animatorList = new ArrayList<>();
                    // Moves the tip between -3 and +3 px vertically once per second, repeating
                    // forever. It is started here as well as through the set below.
                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(tipView, "translationY", -3, 3, -3);
                    moveAnimator.setDuration(1000);
                    moveAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    moveAnimator.start();
                    animatorList.add(moveAnimator);
                    tipAnimator = new AnimatorSet();
                    tipAnimator.playTogether(animatorList);
                    tipAnimator.setStartDelay(delay);
                }
                // tipAnimator is non-null here, because the block above creates it whenever it is
                // missing.
                if (cancel) {
                    tipAnimator.cancel();
                } else {
                    tipAnimator.start();
                    // Tapping the tip runs an explosion animation on it, marks it as seen and
                    // reports an event. From then on the tip stays hidden on later calls.
                    final ExplosionField explosionField = new ExplosionField(this, new ExplosionAnimator());
                    explosionField.addListener(releaseTip, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            explosionField.explode(view);
                            PrefUtil.setFlag("tag_first_topic_video_30_tip");
                            EventReporter.onEvent(AppContext.getContext(), 25700003);
                        }
                    });
                }
            } else {
                // The tip was already dismissed, so it stays hidden and no hide message is
                // scheduled.
                releaseTip.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
