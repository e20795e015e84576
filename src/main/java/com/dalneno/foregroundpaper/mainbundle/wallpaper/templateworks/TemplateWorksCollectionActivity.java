/*
 * Shows one template's collection of works: a collapsing header with the template's cover, title
 * and counts, above two pages holding a hottest list and a newest list. onCreate must run initData
 * before initViews, because initData reads the template id, finishes the screen when it is empty,
 * builds the two fragments and starts a background fetch of the template detail. initViews then
 * wires the pager and tabs to those fragments. The header's scroll offset decides whether the
 * compact toolbar title shows and whether pull-to-refresh is enabled. Refresh is sent to the
 * fragment for the tab that currentTab tracks.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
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

import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.util.NumberFormatUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;
import com.dalneno.foregroundpaper.mainbundle.service.share.ShareService;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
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
 * 视频专题合集
 */
public class TemplateWorksCollectionActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Intent key for the template id; start() writes it and initData reads it, finishing the
     * screen when it is missing or empty.
     */
    public static final String EXTRA_TEMP_ID = "extra_temp_id";

    RelativeLayout toolbarContent;
    EnhanceTabLayout tabLayout;
    ImageView headerImage;
    ViewPager viewPager;
    ImageView releaseButton;
    ImageView releaseTipImage;
    AppBarLayout appBarLayout;
    RelativeLayout toolbarLayout;
    Toolbar toolbar;

    ImageView coverImage;
    ImageView coverFlagImage;
    TextView topicTitle;
    TextView toolbarTitle;
    TextView userNumText;
    TextView playNumText;
    LinearLayout detailLayout;
    LinearLayout detailContent;
    SwipeRefreshLayout swipeRefreshLayout;

    private String tempId;
    private List<BaseFragment> fragments = new ArrayList<>();
    private TemplateWorkDetail detail;
    private TemplateWorksCollectionFragment hottestFragment;
    private TemplateWorksCollectionFragment newestFragment;

    /**
     * Index into fragments, so 0 is the hottest page and 1 the newest; the page listener updates
     * it and the refresh listener reads it.
     */
    private int currentTab = 0;//当前选中的tab, 最热0 最新1

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_share_rl) {//分享
            // detail stays null until the background fetch succeeds, so share does nothing before
            // then.
            if (detail != null) {
                try {
                    EventReporter.onEvent(AppContext.getContext(), 82400002, R.string.topic_detail_click_share);
                    // detail.id is concatenated with an empty string to pass it as text.
                    ShareService.share(getApplicationContext(), 5, "", detail.coverUrl, detail.title, detail.id + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.toolbar_back_rl) {//返回
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
                // If onBackPressed throws, finish() still closes the screen.
                finish();
            }
        } else if (id == R.id.activity_topic_release) {
            // Opens the maker screen for this template id, with 0 as the last argument.
            DiyMakeActivity.start(AppContext.getContext(), tempId, 0);
        }
    }

    public static void start(Context context, String topicId) {
        Intent intent = new Intent(context, TemplateWorksCollectionActivity.class);
        intent.putExtra(EXTRA_TEMP_ID, topicId);
        CommonUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_works_collection);
        UiUtils.setTranslucentStatus(getWindow());
        ButterKnife.bind(this);
        // initData may call finish() when no id was passed; stopping here skips initViews, which
        // would dereference the fragments that only initData creates.
        initData();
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

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the static sourceType field to 0 each time this screen returns to the foreground.
        RecorderActivity.sourceType = 0;
    }

    private void initData() {
        tempId = getIntent().getStringExtra(EXTRA_TEMP_ID);
        if (TextUtils.isEmpty(tempId)) {
            finish();
        } else {
            EventReporter.onEvent(AppContext.getContext(), 82400002, R.string.topic_detail_pv);
            // Clearing keeps the list at exactly two entries, hottest then newest, so a list index
            // equals the tab and page position.
            fragments.clear();
            hottestFragment = TemplateWorksCollectionFragment.newInstance(tempId, 0);
            hottestFragment.setTitle(AppContext.getContext().getResources().getString(R.string.tab_hottest));
            newestFragment = TemplateWorksCollectionFragment.newInstance(tempId, 1);
            newestFragment.setTitle(AppContext.getContext().getResources().getString(R.string.tab_newest));
            fragments.add(hottestFragment);
            fragments.add(newestFragment);

            // The fetch runs on a pool thread and fills the header through UI-thread posts once
            // the detail arrives.
            loadTopicInfo(tempId);
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbarContent = findViewById(R.id.toolbar_content_rl);
        tabLayout = findViewById(R.id.enhance_tab_layout);
        headerImage = findViewById(R.id.iv_image);
        viewPager = findViewById(R.id.viewpaper_home);
        releaseButton = findViewById(R.id.activity_topic_release);
        appBarLayout = findViewById(R.id.appbar);
        releaseTipImage = findViewById(R.id.activity_topic_release_tip);
        toolbarLayout = findViewById(R.id.toolbar_rl);
        coverImage = findViewById(R.id.picurl);
        coverFlagImage = findViewById(R.id.picurl_flag);
        topicTitle = findViewById(R.id.topic_title);
        toolbarTitle = findViewById(R.id.toolbar_title);
        userNumText = findViewById(R.id.res_user_num);
        playNumText = findViewById(R.id.play_num);
        detailLayout = findViewById(R.id.topic_detail_rl);
        detailContent = findViewById(R.id.topic_detail_ll);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Views are looked up one by one here, so the fields are set even though ButterKnife.bind
        // ran earlier.
        releaseButton.setOnClickListener(this);
        findViewById(R.id.toolbar_back_rl).setOnClickListener(this);
        findViewById(R.id.toolbar_share_rl).setOnClickListener(this);
        // Refresh starts disabled; only the offset listener turns it on, when the header is fully
        // expanded.
        initRefresh();

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Distance the detail area can scroll before the pinned toolbar covers it.
                int scrollHeight = detailLayout.getHeight() - toolbarLayout.getHeight();
                int curScrollHeight = Math.abs(verticalOffset);
                // Offset 0 means the header is fully expanded, the only state in which
                // pull-to-refresh is allowed.
                if (verticalOffset == 0) {
                    toolbarTitle.setVisibility(View.GONE);
                    detailContent.setVisibility(View.VISIBLE);
                    headerImage.setVisibility(View.VISIBLE);
                    setRefreshEnabled(true);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    toolbarTitle.setVisibility(View.VISIBLE);
                    detailContent.setVisibility(View.INVISIBLE);
                    headerImage.setVisibility(View.INVISIBLE);
                    setRefreshEnabled(false);
                } else {
                    toolbarTitle.setVisibility(View.GONE);
                    setRefreshEnabled(false);

                    // Fraction of the detail area already scrolled away. Example: detailLayout 600
                    // px and toolbarLayout 200 px give scrollHeight 400; an offset of -300 gives
                    // 0.75, which is above 0.7, so the compact title replaces the header content.
                    // Because the division is done in floating point, a scrollHeight of 0 yields
                    // Infinity rather than an exception.
                    double res = 1.0f * curScrollHeight / scrollHeight;
                    try {
                        if (res > 0.7) {
                            toolbarTitle.setVisibility(View.VISIBLE);
                            detailContent.setVisibility(View.INVISIBLE);
                            headerImage.setVisibility(View.INVISIBLE);
                        } else {
                            toolbarTitle.setVisibility(View.GONE);
                            detailContent.setVisibility(View.VISIBLE);
                            headerImage.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        toolbarTitle.setVisibility(View.GONE);
        // Reports the hottest tab once for the page that is shown first; later switches are
        // reported by onPageSelected.
        EventReporter.onEvent(AppContext.getContext(), 82400002, R.string.topic_detail_tab_hottest);
        // Only two pages exist, so a limit of 2 keeps both fragments alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentTab = position;
                if (currentTab == 0) {
                    EventReporter.onEvent(AppContext.getContext(), 82400002, R.string.topic_detail_tab_hottest);
                } else if (1 == currentTab) {
                    EventReporter.onEvent(AppContext.getContext(), 82400002, R.string.topic_detail_tab_newest);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        // The release button stays hidden until the detail loads and the UI post shows it; the tip
        // image is not shown again in this code.
        releaseButton.setVisibility(View.GONE);
        releaseTipImage.setVisibility(View.GONE);
        int size = fragments.size();
        for (int i = 0; i < size; ++i) {
            BaseFragment fragment = fragments.get(i);
            // Tab labels come from the titles set in initData, in the same order as the adapter's
            // pages.
            tabLayout.addTab(fragment.getTitle().toString());
        }

        MainPageAdapter adapter = new MainPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Forwards swipes to the inner TabLayout so its indicator follows the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.selectTab(0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
        //工具栏高度重置
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so this sizing runs once, on the first layout pass
                // when real heights are known.
                tabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int tabHeight = tabLayout.getHeight();
                int contentHeight = toolbarContent.getHeight();

                // Toolbar height is the content height plus the tab strip height plus 20 dp.
                // Example at density 3: 150 + 120 + 60 = 330 px.
                int toolbarHeight = contentHeight + tabHeight + DensityUtils.dip2px(getApplicationContext(), 20);
                Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) toolbarLayout.getLayoutParams();
                layoutParams.height = toolbarHeight;

                int statusBarHeight = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//statusbar的兼容
                    // A fixed 25 dp is used for the status bar on KitKat and later, because the
                    // translucent status bar set in onCreate lets content draw under it.
                    statusBarHeight = DensityUtils.dip2px(getApplicationContext(), 25);
                }
                toolbarLayout.setPadding(0, statusBarHeight, 0, 0);
                toolbarLayout.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams detailParams = (LinearLayout.LayoutParams) detailContent.getLayoutParams();
                // The detail block sits between the toolbar content and the tab strip. Example:
                // detailLayout 900 px, status 75 + content 150 gives a top margin of 225, a bottom
                // margin of 120 for tabs, and a height of 555.
                detailParams.topMargin = statusBarHeight + contentHeight;
                detailParams.bottomMargin = tabHeight;
                detailParams.height = detailLayout.getHeight() - detailParams.topMargin - detailParams.bottomMargin;
                detailContent.setLayoutParams(detailParams);

                FrameLayout.LayoutParams headerImageParams = (FrameLayout.LayoutParams) headerImage.getLayoutParams();
                // Keeps the header image from extending under the tab strip.
                headerImageParams.bottomMargin = tabHeight;
                headerImage.setLayoutParams(headerImageParams);
            }
        });
    }

    private void initRefresh() {
        setRefreshEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // currentTab picks the fragment, and only a TemplateWorksCollectionFragment at
                    // index 0 or 1 refreshes; any exception is caught and printed.
                    BaseFragment fragment = fragments.get(currentTab);
                    if ((fragment instanceof TemplateWorksCollectionFragment) && currentTab == 0 && hottestFragment != null) {
                        hottestFragment.refresh();
                    } else if ((fragment instanceof TemplateWorksCollectionFragment) && 1 == currentTab && newestFragment != null) {
                        newestFragment.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Both fragments share this one SwipeRefreshLayout.
        hottestFragment.setRefreshLayout(swipeRefreshLayout);
        newestFragment.setRefreshLayout(swipeRefreshLayout);
    }

    private void setRefreshEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    private volatile boolean loading = false;

    private void loadTopicInfo(final String topicId) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. detail is assigned only when the result reports success,
                // so a failed first load leaves it null and nothing in the header changes.
                DataResult result = TemplateWorkApi.getTemplateWorks(topicId, 0, 1, 20);
                if (result != null && result.getStatus() != null && result.getStatus().isSuccess()) {
                    detail = (TemplateWorkDetail) result.data;
                }
                if (detail != null) {
                    // Two separate UI posts: this one fills the texts and shows the release
                    // button, the next one loads the cover.
                    AppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                releaseButton.setVisibility(View.VISIBLE);
                                LoadingToolbarHelper.setTitle(toolbar, detail.title);

                                topicTitle.setText(detail.title);
                                // Counts are formatted by NumberFormatUtil, then a localized
                                // suffix is appended.
                                userNumText.setText(NumberFormatUtil.formatCount(detail.userCount) + AppContext.getResources().getString(R.string.topic_user_num));
                                playNumText.setText(NumberFormatUtil.formatCount(detail.playCount) + AppContext.getResources().getString(R.string.topic_play_num));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    AppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().displayImage(detail.coverUrl, coverImage, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // When the cover finishes loading, its background is cleared
                                    // and the same bitmap also fills the large header image.
                                    coverImage.setBackgroundDrawable(null);
                                    headerImage.setImageBitmap(loadedImage);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
