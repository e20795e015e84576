/*
 * Shows the detail page for one music track, chosen by an id passed in the launch intent. It loads
 * the track info on a worker thread, fills the collapsing header and hosts a single list fragment
 * in a pager. The user can preview the audio, mark the track as collected, share it, or start a
 * recording with it. Downloads report back through the DownloadCallback methods, which the
 * registered DownloadHelper filters by downloadingNames. The pendingRecord flag links the release
 * button to the download-complete callback. onStop stops the preview, and onDestroy disposes the
 * bus subscription and unregisters the downloader.
 */
package com.dalneno.foregroundpaper.mainbundle.music;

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
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.util.NumberFormatUtil;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.widget.CirclePercentView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioBean;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioCollectNotifier;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioHelper;
import com.dalneno.foregroundpaper.mainbundle.diy.make.view.RoundImageView;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.foregroundpaper.mainbundle.publish.activity.StartRecordActivity;
import com.dalneno.foregroundpaper.mainbundle.service.share.ShareService;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;
import com.dalneno.videopaper.maker.videolib.RecordParam;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import felinkad.app.AppConfig;
import felinkad.app.AppContext;
import felinkad.bus.RxBus;
import felinkad.api.EffectDataSource;
import felinkad.data.DataResult;
import felinkad.download.DownloadCallback;
import felinkad.player.AudioPlayer;
import felinkad.util.CommonUtils;
import felinkad.util.DensityUtils;
import felinkad.util.ThreadPool;
import felinkad.util.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

/**
 * 类描述  : 音乐收藏馆页面
 */
public class MusicCollectionActivity extends BaseAppCompatActivity implements View.OnClickListener, DownloadCallback {

    /**
     * Intent extra key for the music id as a string. start() writes it and initData reads it. A
     * missing or empty value makes the activity finish at once.
     */
    public static final String EXTRA_MUSIC_ID = "extra_music_id";

    /**
     * Fragment list shared by the tab layout and the pager adapter. initData fills it with one
     * entry before initViews reads it, so onCreate must call them in that order.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Index of the selected pager page, set in onPageSelected. The refresh listener uses it to
     * pick the fragment to refresh.
     */
    private int currentPage = 0;
    private MusicCollectionFragment musicFragment;
    private String musicId;

    /**
     * Written on a worker thread by loadMusic and read by UI callbacks. It stays null until the
     * first successful response, so the share click checks it. The release and play handlers
     * become reachable only after loadMusic has shown them with a non-null value.
     */
    private MusicCollectionInfo musicInfo;

    Toolbar toolbar;
    RelativeLayout toolbarContent;
    EnhanceTabLayout tabLayout;
    ImageView coverImage;
    ViewPager viewPager;
    ImageView releaseView;
    AppBarLayout appBar;
    RelativeLayout toolbarLayout;
    RoundImageView cover;
    ImageView playStateView;
    CirclePercentView downloadProgress;
    TextView topicTitle;
    TextView toolbarTitle;
    TextView userNumText;
    TextView authorNameText;
    TextView collectButton;
    LinearLayout topicDetailLayout;
    View topicDetailContainer;
    SwipeRefreshLayout swipeRefresh;

    /**
     * If the track is already on disk, recording starts at once. Otherwise this sets pendingRecord
     * and starts a download, so onDownloadComplete opens the recorder when the file arrives. The
     * release button is made visible only in loadMusic's success path, so musicInfo is set here.
     */
    private void onReleaseClick() {
        EventReporter.report(AppContext.getContext(), 82500001, R.string.music_collection_click_take_photo);
        // Two checks must both pass: AudioHelper's downloaded record for the bean, and a file for
        // the numeric id. musicInfo.id must parse as an integer, or parseInt throws
        // NumberFormatException.
        final boolean isMusicDownloaded = AudioHelper.getInstance().isDownloaded(musicInfo.toAudioBean()) && AudioHelper.getInstance().hasFile(Integer.parseInt(musicInfo.id));
        if (isMusicDownloaded) {
            // 音乐已经下载, 直接开始录制
            startRecording();
        } else {
            // 音乐没有下载, 下载完成后开始录制
            pendingRecord = true;
            // 显示进度条
            downloadProgress.setVisibility(View.VISIBLE);
            updatePlayIcon(MusicCollectionActivity.PLAY_STATE_DOWNLOAD_START);
            // 开始播放动画
            startSpinAnimation();
            // 下载音乐
            downloadAudio(musicInfo.toAudioBean());
        }
    }

    /**
     * Created in initData and registered with a filter, so only callbacks for file names this
     * screen queued reach this activity. It is unregistered in onDestroy.
     */
    private DownloadHelper downloader;
    /**
     * File names whose download callbacks are accepted. downloadAudio clears it and adds one name,
     * so at most one entry is held at a time.
     */
    private ArrayList<String> downloadingNames = new ArrayList<>();
    /**
     * Created lazily by startPlayer once the audio file exists and set back to null by
     * releasePlayer. The play button checks for null, then isPlaying, to choose between start,
     * pause and resume.
     */
    private AudioPlayer player;
    /**
     * Last download state written by the callbacks, holding a PLAY_STATE constant or the bare
     * values 1 and 2 for resumed and paused. Only onDownloadFailed and onDownloadComplete pass it
     * on to updatePlayIcon.
     */
    private int playState = 6;
    private static final int PLAY_STATE_STOP = 7;

    /**
     * If onBackPressed throws, the exception is logged and finish() is called so the back button
     * still closes the page.
     */
    private void onBackClick() {
        try {
            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Subscription to AudioBean events on RxBus, created in onCreate and disposed in onDestroy.
     */
    private Disposable subscription;

    /**
     * Static launcher. The id travels in the EXTRA_MUSIC_ID extra, and the launch goes through
     * CommonUtils.startActivity rather than context.startActivity.
     */
    public static void start(Context context, String musicId) {
        Intent intent = new Intent(context, MusicCollectionActivity.class);
        intent.putExtra(EXTRA_MUSIC_ID, musicId);
        CommonUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here. initData may finish the activity when the id is missing, and the
        // isFinishing check then skips view binding and the bus subscription. The load that
        // initData starts posts its UI work from a worker thread, so that work runs only after
        // onCreate returns and initViews has bound the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_collection);
        UiUtils.setupWindow(getWindow());
        EventReporter.report(AppContext.getContext(), 82500001, R.string.music_collection_view);
        initData();
        if (isFinishing()) {
            return;
        }
        initViews();
        // Every AudioBean posted on the bus copies its collected flag onto musicInfo and redraws
        // the collect button's icon and text.
        subscription = RxBus.getInstance().toObservable(AudioBean.class)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onAudioUpdated((AudioBean) o);
                    }

                    private void onAudioUpdated(AudioBean audioBean) {
                        // 更新收藏状态
                        if (audioBean != null && musicInfo != null && collectButton != null) {
                            musicInfo.collected = audioBean.collected;
                            collectButton.setCompoundDrawablesWithIntrinsicBounds(musicInfo.collected ? R.drawable.music_collected : R.drawable.music_uncollect_white, 0, 0, 0);
                            collectButton.setText(musicInfo.collected ? R.string.video_music_collected : R.string.video_music_collect);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Disposes the bus subscription and unregisters the download callback, so neither keeps
        // calling into the destroyed activity. The player was already released in onStop.
        super.onDestroy();
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        if (downloader != null) {
            downloader.unregister(this);
        }
    }

    @Override
    public int getStatusBarColor() {
        // Uses the app's primary color for the status bar, and isThemeColorEnabled below turns on
        // the base class's theme coloring.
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
        // A missing or empty extra finishes the page. fragments then stays empty, and
        // musicFragment and downloader stay null.
        musicId = getIntent().getStringExtra(EXTRA_MUSIC_ID);
        if (TextUtils.isEmpty(musicId)) {
            finish();
        } else {
            fragments.clear();
            // One fragment for this id, titled with the tab_hottest string, is the only page in
            // the pager.
            musicFragment = MusicCollectionFragment.newInstance(musicId);
            musicFragment.setTitle(AppContext.getContext().getResources().getString(R.string.tab_hottest));
            // When the fragment opens a video, the audio preview is torn down: the spinner stops,
            // the icon resets to play, the progress ring hides and the player is released.
            musicFragment.setListener(new MusicCollectionFragment.OnVideoOpenedListener() {
                @Override
                public void onVideoOpened() {
                    stopSpinAnimation();
                    updatePlayIcon(PLAY_STATE_STOP);
                    downloadProgress.setVisibility(View.GONE);
                    releasePlayer();
                }
            });
            fragments.add(musicFragment);

            // 下载器
            downloader = new DownloadHelper(this);
            // The filter accepts a task name only if downloadingNames holds it, so callbacks for
            // other downloads are not delivered here.
            downloader.register(this, new DownloadHelper.TaskFilter() {
                @Override
                public boolean accept(String s) {
                    return downloadingNames.contains(s);
                }
            });

            // collect is false on the first load, so the data is only displayed. The login
            // callback reloads with true to also collect the track.
            loadMusic(musicId, false);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Binds every view, wires the back, share and release clicks, and sets up pull-to-refresh,
        // the collapsing header, the pager and the tabs.
        toolbar = findViewById(R.id.toolbar);
        toolbarContent = findViewById(R.id.toolbar_content_rl);
        tabLayout = findViewById(R.id.enhance_tab_layout);
        coverImage = findViewById(R.id.iv_image);
        viewPager = findViewById(R.id.viewpaper_home);
        releaseView = findViewById(R.id.activity_release);
        appBar = findViewById(R.id.appbar);
        toolbarLayout = findViewById(R.id.toolbar_rl);
        cover = findViewById(R.id.picurl);
        playStateView = findViewById(R.id.music_play_state);
        downloadProgress = findViewById(R.id.music_download_progress);
        topicTitle = findViewById(R.id.topic_title);
        toolbarTitle = findViewById(R.id.toolbar_title);
        userNumText = findViewById(R.id.res_user_num);
        authorNameText = findViewById(R.id.tv_author_name);
        collectButton = findViewById(R.id.btn_collect);
        topicDetailLayout = findViewById(R.id.topic_detail_rl);
        topicDetailContainer = findViewById(R.id.topic_detail_ll);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        releaseView.setOnClickListener(this);
        findViewById(R.id.toolbar_back_rl).setOnClickListener(this);
        findViewById(R.id.toolbar_share_rl).setOnClickListener(this);
        initSwipeRefresh();

        // Rounds the cover's corners by 10dp, converted to pixels for the current screen density.
        cover.setRadius(DensityUtils.dip2px(AppContext.getContext(), 10.0f));

        // Fully expanded (offset 0) shows the details and cover image and allows pull-to-refresh.
        // Fully collapsed shows only the toolbar title. In between, the ratio of scrolled distance
        // to titleBarHeight decides. Example: a 400 px detail layout and a 200 px toolbar give
        // 200. Offset -150 then gives 0.75, which is above 0.7, so the title shows. Offset -100
        // gives 0.5, so the details stay.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int titleBarHeight = topicDetailLayout.getHeight() - toolbarLayout.getHeight();

                int percent = Math.abs(verticalOffset);
                if (verticalOffset == 0) {
                    toolbarTitle.setVisibility(View.GONE);
                    topicDetailContainer.setVisibility(View.VISIBLE);
                    coverImage.setVisibility(View.VISIBLE);
                    setRefreshEnabled(true);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    toolbarTitle.setVisibility(View.VISIBLE);
                    topicDetailContainer.setVisibility(View.INVISIBLE);
                    coverImage.setVisibility(View.INVISIBLE);
                    setRefreshEnabled(false);
                } else {
                    toolbarTitle.setVisibility(View.GONE);
                    setRefreshEnabled(false);
                    // Multiplying by 1f makes this float division. If titleBarHeight is 0, it
                    // yields Infinity instead of throwing, and the title shows.
                    double alpha = percent * 1f / titleBarHeight;
                    try {
                        if (alpha > 0.7) {
                            toolbarTitle.setVisibility(View.VISIBLE);
                            topicDetailContainer.setVisibility(View.INVISIBLE);
                            coverImage.setVisibility(View.INVISIBLE);
                        } else {
                            toolbarTitle.setVisibility(View.GONE);
                            topicDetailContainer.setVisibility(View.VISIBLE);
                            coverImage.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        toolbarTitle.setVisibility(View.GONE);

        // Keeps up to two pages on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });

        // The release button stays hidden until loadMusic succeeds, which also guarantees
        // musicInfo is set when it is clicked.
        releaseView.setVisibility(View.GONE);

        // Adds one tab per fragment, using each fragment's getTitle as the label.
        int size = fragments.size();
        BaseFragment fragment;
        for (int i = 0; i < size; i++) {
            fragment = fragments.get(i);
            tabLayout.addTab(fragment.getTitle().toString());
        }

        MainPageAdapter adapter = new MainPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Pager swipes move the inner TabLayout, and setupWithViewPager links tab taps back to the
        // pager.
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
                    case 0:
                    default:
                        break;
                }
            }
        });

        // Runs once: the listener removes itself first so later layout passes don't resize again.
        // toolbarLayout height becomes tab + toolbar content + 20dp. Example at 3x density: 120 +
        // 150 + 60 gives 330 px. On KitKat and later it also gets a 25dp top padding, 75 px at 3x.
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int tabHeight = tabLayout.getHeight();
                int topHeight = toolbarContent.getHeight();

                int margin = DensityUtils.dip2px(getApplicationContext(), 20);
                int height = tabHeight + topHeight + margin;

                Toolbar.LayoutParams titleLayoutParams = (Toolbar.LayoutParams) toolbarLayout.getLayoutParams();
                titleLayoutParams.height = height;
                int padding = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? DensityUtils.dip2px(getApplicationContext(), 25) : 0;
                toolbarLayout.setPadding(0, padding, 0, 0);
                toolbarLayout.setLayoutParams(titleLayoutParams);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topicDetailContainer.getLayoutParams();
                layoutParams.topMargin = padding + topHeight;
                layoutParams.bottomMargin = tabHeight;
                // Fits the detail block between the toolbar and the tabs. Example: a 900 px detail
                // layout with a 75 px padding, a 150 px top and 120 px tabs gives a top margin of
                // 225 and a height of 900 - 225 - 120 = 555.
                layoutParams.height = topicDetailLayout.getHeight() - layoutParams.topMargin - tabHeight;
                topicDetailContainer.setLayoutParams(layoutParams);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
                params.bottomMargin = tabHeight;
                coverImage.setLayoutParams(params);
            }
        });
        // The tab strip is hidden after being set up, so only the single page shows.
        tabLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化下拉刷新
     */
    private void initSwipeRefresh() {
        // Refresh starts disabled. The header offset listener enables it only while the header is
        // fully expanded.
        setRefreshEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Only page 0 with a live musicFragment is refreshed. An out-of-range
                    // currentPage throws inside the try and is only logged.
                    BaseFragment curFragment = fragments.get(currentPage);
                    if (curFragment instanceof MusicCollectionFragment) {
                        if (currentPage == 0 && musicFragment != null) {
                            musicFragment.refresh();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 没有音乐 id 时 fragment 未创建
        if (musicFragment != null) {
            musicFragment.setSwipeRefreshLayout(swipeRefresh);
        }
    }

    private void setRefreshEnabled(boolean enabled) {
        swipeRefresh.setEnabled(enabled);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets RecorderActivity's shared static sourceType to 0 each time this page returns to
        // the foreground.
        RecorderActivity.sourceType = 0;
    }

    @Override
    protected void onStop() {
        // Leaving the page stops the preview and frees the player. The download itself is not
        // cancelled, and its callbacks keep arriving until onDestroy unregisters them.
        super.onStop();
        stopSpinAnimation();
        updatePlayIcon(PLAY_STATE_STOP);
        downloadProgress.setVisibility(View.GONE);
        releasePlayer();
    }

    @Override
    public int getCurrentState() {
        // Fixed 0 here, and setCurrentState below is a no-op override of the base class.
        return 0;
    }

    @Override
    public void setCurrentState(int state, int position) {

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. A share click before musicInfo has loaded does nothing.
        int i = view.getId();
        if (i == R.id.activity_release) {
            onReleaseClick();
        } else if (i == R.id.toolbar_back_rl) {
            onBackClick();
        } else if (i == R.id.toolbar_share_rl && musicInfo != null) {
            // The share text is formatted from the track and author names, and the cover URL, name
            // and id are passed along with it.
            ShareService.share(this, 0, getString(R.string.music_share_text, musicInfo.name, musicInfo.authorName),
                    musicInfo.coverUrl, musicInfo.name, musicInfo.id);
        }
    }

    /**
     * Fetches the track info on ThreadPool with the fixed arguments 1 and 20, and stores it only
     * on a successful status. If a request fails, any earlier musicInfo is kept and redrawn. The
     * UI runnable fills the header, then installs the collect and play handlers, which capture id
     * so a login can reload the same track.
     */
    private void loadMusic(final String id, final boolean collect) {
        // load data
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                DataResult response = EffectDataSource.getMusicCollection(id, 1, 20);
                if (response != null && response.getStatus() != null && response.getStatus().isSuccess()) {
                    musicInfo = (MusicCollectionInfo) response.data;
                }
                if (musicInfo != null) {
                    AppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception while filling the header is only logged, which can
                            // leave part of it unfilled.
                            try {
                                releaseView.setVisibility(View.VISIBLE);
                                LoadingToolbarHelper.setTitle(toolbar, musicInfo.name);
                                topicTitle.setText(musicInfo.name);
                                // Shows the use count formatted by NumberFormatUtil, followed by
                                // the video_music_use_num suffix string.
                                userNumText.setText(NumberFormatUtil.formatCount(musicInfo.useCount) + AppContext.getResources().getString(R.string.video_music_use_num));
                                String authorName = musicInfo.authorName;
                                authorNameText.setText(authorName);
                                // An author with a positive id gets a ">" appended, the whole name
                                // underlined and a click that opens their personal center.
                                // Example: "abc" becomes "abc>" with the span covering 0 to 4.
                                // Otherwise the listener is cleared so a reload can't keep an old
                                // link.
                                if (musicInfo.authorId > 0) {
                                    authorName += ">";
                                    SpannableString string = new SpannableString(authorName);
                                    string.setSpan(new UnderlineSpan(), 0, authorName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    authorNameText.setText(string);
                                    authorNameText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            EventReporter.report(AppContext.getContext(), 82500001, R.string.music_collection_click_author);
                                            PersonalCenterMainActivity.launch(MusicCollectionActivity.this, musicInfo.authorId);
                                        }
                                    });
                                } else {
                                    authorNameText.setOnClickListener(null);
                                }
                                // Falls back to the default cover when loading fails or finishes
                                // without a bitmap.
                                ImageLoader.getInstance().displayImage(musicInfo.coverUrl, cover, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        cover.setImageResource(R.drawable.music_cover_default);
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        if (bitmap == null) {
                                            cover.setImageResource(R.drawable.music_cover_default);
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {

                                    }
                                });

                                if (musicInfo.collected) {
                                    collectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.music_collected, 0, 0, 0);
                                    collectButton.setText(R.string.video_music_collected);
                                } else {
                                    collectButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.music_uncollect_white, 0, 0, 0);
                                    collectButton.setText(R.string.video_music_collect);
                                }

                                // Only the reload after login passes collect as true. The
                                // collected check keeps that path from un-collecting a track,
                                // because collectMusic toggles the state.
                                if (collect && !musicInfo.collected) {
                                    collectMusic();
                                }
                                // Logged-in users toggle at once. Otherwise login runs first, and
                                // result state 0 reloads the page with collect set. Other states
                                // do nothing.
                                collectButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (LoginManager.getInstance().isLogin()) {
                                            collectMusic();
                                        } else {
                                            LoginHelper.loginWithCallback(MusicCollectionActivity.this, new LoginHelper.LoginCallback(MusicCollectionActivity.this) {
                                                @Override
                                                public void onResult(int state, int type) {
                                                    super.onResult(state, type);
                                                    switch (state) {
                                                        case 0:
                                                            loadMusic(id, true);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                // Unlike the release button, this never sets pendingRecord, so a
                                // download started here ends in playback only.
                                playStateView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventReporter.report(AppContext.getContext(), 82500001, R.string.music_collection_click_play);
                                        final boolean isMusicDownloaded = AudioHelper.getInstance().isDownloaded(musicInfo.toAudioBean()) && AudioHelper.getInstance().hasFile(Integer.parseInt(musicInfo.id));
                                        // When the file exists, this is a three-way toggle: no
                                        // player starts one, a playing one pauses, and a paused
                                        // one resumes. The COMPLETE state shows the pause icon
                                        // while audio plays.
                                        if (isMusicDownloaded) { // 音乐已经下载
                                            // 播放或停止播放
                                            if (player == null) {
                                                updatePlayIcon(PLAY_STATE_DOWNLOAD_COMPLETE);
                                                startPlayer();
                                            } else if (player.isPlaying()) {
                                                updatePlayIcon(PLAY_STATE_STOP);
                                                player.pause();
                                            } else {
                                                updatePlayIcon(PLAY_STATE_DOWNLOAD_COMPLETE);
                                                player.resume();
                                            }
                                        } else {
                                            // 显示进度条
                                            downloadProgress.setVisibility(View.VISIBLE);
                                            updatePlayIcon(PLAY_STATE_DOWNLOAD_START);
                                            // 开始播放动画
                                            startSpinAnimation();
                                            // 下载音频
                                            downloadAudio(musicInfo.toAudioBean());
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the opposite of the current collected flag to the server on a worker thread. The local
     * flag flips only when the status is successful and data is true. The button redraw, the
     * AudioCollectNotifier call and the toast then run on the UI thread. Any other outcome shows
     * the fail toast.
     */
    private void collectMusic() {
        if (musicInfo != null) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // 收藏或取消收藏
                    EventReporter.report(AppContext.getContext(), 82500001, !musicInfo.collected ? R.string.music_collection_click_collect : R.string.music_collection_click_uncollect);
                    DataResult response = EffectDataSource.setMusicCollect(musicInfo.id, !musicInfo.collected);
                    AppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null && response.getStatus() != null && response.getStatus().isSuccess()) {
                                boolean success = (Boolean) response.data;
                                if (success) {
                                    musicInfo.collected = !musicInfo.collected;
                                    collectButton.setCompoundDrawablesWithIntrinsicBounds(musicInfo.collected ? R.drawable.music_collected : R.drawable.music_uncollect_white, 0, 0, 0);
                                    collectButton.setText(musicInfo.collected ? R.string.video_music_collected : R.string.video_music_collect);
                                    AudioCollectNotifier.notifyChanged(musicInfo.toAudioBean());
                                    Toast.makeText(MusicCollectionActivity.this, musicInfo.collected ? R.string.toast_collect_success : R.string.toast_uncollect_success, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MusicCollectionActivity.this, R.string.toast_collect_fail, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MusicCollectionActivity.this, R.string.toast_collect_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });

        }
    }

    @Override
    public void onDownloadQueued(String name, String path) {
        // Queued, started, paused and resumed only record playState. Started also shows the
        // progress ring, and none of them touch the icon.
        playState = PLAY_STATE_DOWNLOAD_POSTPONE;
    }

    @Override
    public void onDownloadStarted(String name, String path) {
        playState = PLAY_STATE_DOWNLOAD_START;
        downloadProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadPaused(String name, String path) {
        playState = 2;
    }

    @Override
    public void onDownloadResumed(String name, String path) {
        playState = 1;
    }

    @Override
    public void onDownloadFailed(String name, String path) {
        // Clears pendingRecord so a later download started from the play button won't open the
        // recorder. Stops the spinner, restores the play icon and shows a toast. downloadAudio
        // also calls this directly when there is no file name.
        playState = PLAY_STATE_STOP;
        pendingRecord = false;
        stopSpinAnimation();
        updatePlayIcon(playState);
        ToastUtil.show(R.string.music_download_failed);
    }

    @Override
    public void onDownloadComplete(String name, String path) {
        // Runs only if AudioHelper confirms the bean as downloaded. It then starts looping
        // playback, sets the pause icon, saves the bean and, if the release button asked for it,
        // opens the recorder. The progress ring hides either way.
        playState = PLAY_STATE_DOWNLOAD_COMPLETE;
        AudioBean audioBean = musicInfo.toAudioBean();
        if (AudioHelper.getInstance().isDownloaded(audioBean)) {
            startPlayer();
            stopSpinAnimation();
            updatePlayIcon(playState);
            // downloadTime is stored in epoch milliseconds, and startOffset is reset to 0 before
            // saving.
            audioBean.downloadTime = new Date().getTime();
            audioBean.startOffset = 0;
            AudioHelper.getInstance().save(audioBean);
            if (pendingRecord) {
                pendingRecord = false;
                startRecording();
            }
        }
        downloadProgress.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadProgress(int percent, String name, String path) {
        // Marks the INIT state, which updatePlayIcon treats like loading, and passes the percent
        // straight to the circle view.
        playState = PLAY_STATE_DOWNLOAD_INIT;
        downloadProgress.setProgress(percent);
    }

    @Override
    public void onDownloadRetry(int times) {

    }

    /**
     * Maps states to icons: COMPLETE to pause, START, POSTPONE and INIT to loading, and STOP to
     * play. Any other value, such as 1, 2 or the initial 6, leaves the icon as it is.
     */
    private void updatePlayIcon(int state) {
        if (state == PLAY_STATE_DOWNLOAD_COMPLETE) {
            playStateView.setImageResource(R.drawable.music_pause);
        } else if (state == PLAY_STATE_DOWNLOAD_START || state == PLAY_STATE_DOWNLOAD_POSTPONE || state == PLAY_STATE_DOWNLOAD_INIT) {
            playStateView.setImageResource(R.drawable.music_loading);
        } else if (state == PLAY_STATE_STOP) {
            playStateView.setImageResource(R.drawable.music_play);
        }
    }

    /**
     * Set by onReleaseClick, consumed and cleared by onDownloadComplete, and cleared by
     * onDownloadFailed.
     */
    private boolean pendingRecord = false;
    /**
     * Plain int codes that are only compared for equality, so the values just need to stay
     * distinct from each other and from 1, 2 and 7.
     */
    private static final int PLAY_STATE_DOWNLOAD_INIT = 0;
    private static final int PLAY_STATE_DOWNLOAD_POSTPONE = 4;
    private static final int PLAY_STATE_DOWNLOAD_START = 8;
    private static final int PLAY_STATE_DOWNLOAD_COMPLETE = 3;

    private void downloadAudio(AudioBean audioBean) {
        String fileName = AudioHelper.getInstance().getFileName(audioBean);
        if (!TextUtils.isEmpty(fileName)) {
            // Clearing first means callbacks are accepted for the most recent file only. An empty
            // file name starts no download and counts as a failed one.
            downloadingNames.clear();
            // The name added here is the same string passed into BaseDownloadInfo, which lets the
            // TaskFilter in initData match this download's callbacks. The file is saved under
            // AppConfig.AUDIO_DOWNLOAD_DIR.
            downloadingNames.add(fileName);
            BaseDownloadInfo downloadInfo = new BaseDownloadInfo(fileName, 0, audioBean.downloadUrl, audioBean.name, AppConfig.AUDIO_DOWNLOAD_DIR, fileName, null);
            downloader.startDownload(AppContext.getApplication(), downloadInfo);
        } else {
            onDownloadFailed(fileName, null);
        }
    }

    private void startPlayer() {
        try {
            // Plays only if the file exists at AudioHelper's path. An existing player is reused,
            // set to loop, prepared and started. Any exception is only logged.
            final String audioPath = AudioHelper.getInstance().getFilePath(musicInfo.toAudioBean());
            File file = new File(audioPath);
            if (file.exists()) {
                if (player == null) {
                    player = new AudioPlayer(audioPath, 0, -1);
                }
                player.setLooping(true);
                player.prepare();
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the player, then nulls it so the next play click builds a fresh one.
     * Errors are logged.
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放动画
     */
    private void startSpinAnimation() {
        // One full turn per second around the icon's center, at constant speed, repeating until
        // stopSpinAnimation clears it.
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000L);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        playStateView.startAnimation(animation);
    }

    /**
     * 停止播放动画
     */
    private void stopSpinAnimation() {
        playStateView.clearAnimation();
    }

    /**
     * Passes the same id, name, file path and the fixed values 0 and 30000 to both
     * AudioHelper.setRecordMusic and the RecordParam. The id must parse as an integer.
     */
    private void startRecording() {
        int musicId = Integer.parseInt(musicInfo.id);
        String musicName = musicInfo.name;
        String path = AudioHelper.getInstance().getFilePath(musicInfo.toAudioBean());
        AudioHelper.getInstance().setRecordMusic(musicId, musicName, path, 0, 30000);
        RecordParam param = new RecordParam();
        param.setMusic(musicId, musicName, path, 0, 30000);
        StartRecordActivity.start(this, 8, param);
    }
}
