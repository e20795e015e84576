/*
 * Shows a user's profile page: a header with avatar, name, sign, follower counts and identity and
 * VIP badges, above a two-page pager of the user's works and upvoted videos. onCreate reads the
 * target uid and launch flags from the intent, builds the views and pages, and starts a background
 * load of wallpaper window configs. Each onResume reruns refreshUserInfo, which fetches profile,
 * user card and VIP info on a ThreadPool thread and posts every view change back through the
 * shared main-thread handler. userInfo, userCard and isFollowing are written from worker threads
 * and read by posted runnables and click handlers. On the viewer's own profile, EventCenter events
 * queue tab indexes in pendingTabs, and TabRefreshTask reloads those tabs after a 2 s delay.
 */
package com.dalneno.foregroundpaper.mainbundle.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu91.account.login.LoginManager;
import com.baidu91.account.login.model.UserInfo;
import com.dalneno.corelib.analytics.EventReporter;
import felinkad.app.AppContext;
import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.bean.WallpaperWindowConfigBean;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventListener;
import felinkad.data.DataResult;
import felinkad.util.CommonUtils;
import felinkad.util.DensityUtils;
import felinkad.util.UiUtils;
import com.dalneno.corelib.util.NetworkUtils;
import com.dalneno.corelib.util.NumberFormatUtil;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.corelib.util.pref.PrefUtil;
import com.dalneno.foregroundpaper.mainbundle.activity.CommonWebViewActivity;
import com.dalneno.corelib.widget.dialog.ActionSheetDialog;
import com.dalneno.corelib.widget.popwindow.TipsPopup;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.activity.FPPersonalInformationActivity;
import com.dalneno.foregroundpaper.mainbundle.mine.util.AvatarLoader;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;
import com.dalneno.foregroundpaper.mainbundle.network.upload.UploadTracker;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.wallpaperwindow.WallpaperWindowMainActivity;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;
import com.dalneno.foregroundpaper.mainbundle.vip.VipInfo;
import com.dalneno.foregroundpaper.mainbundle.widget.FollowScribeGuideViewPersonCenter;
import felinkad.util.ThreadPool;
import com.dalneno.teenagers.TeenagersManager;
import com.dalneno.videopaper.activity.bean.UserCard;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

public class PersonalCenterMainActivity extends BaseAppCompatActivity implements EventListener, FollowScribeGuideViewPersonCenter.GuideCallback {
    /**
     * Static, so every instance shares it; it is read only in refreshUserStats, where it decides
     * whether the chat button stays visible on another user's profile.
     */
    public static boolean showChatButtonFlag = false;
    /**
     * Static flag set in onCreate and onResume when the shown uid is the logged-in user, and
     * cleared in onPause, so it reads true only while a page showing the viewer's own profile is
     * in the foreground.
     */
    public static boolean isSelfProfile = false;

    /**
     * Page indexes shared by tabLayout and viewPager; they match the order in which bindViews adds
     * titles and pages.
     */
    public static final int INDEX_PUBLIC = 0;
    public static final int INDEX_UPVOTE = 1;

    ImageView backButton;
    ImageView userIcon;
    RelativeLayout identifierLayout;
    ImageView identifierIcon;
    TextView identifierText;
    TextView userNameText;
    RelativeLayout userNameLayout;
    ImageView userSexIcon;
    TextView followButton;
    TextView chatButton;
    TextView userIdText;
    LinearLayout followerLayout;
    TextView followerCountText;
    LinearLayout followingLayout;
    TextView followingCountText;
    TextView signText;
    TextView netAddressText;
    ImageView moreButton;
    RelativeLayout editInfoLayout;
    TextView vipFlagText;
    LinearLayout wallpaperWindowLayout;
    EnhanceTabLayout tabLayout;
    ViewPager viewPager;
    LinearLayout toolbarUserInfoLayout;
    ImageView toolbarUserIcon;
    TextView toolbarUserNameText;
    AppBarLayout appBarLayout;
    ImageView toolbarSplitLine;
    ImageView moneyIcon;
    FollowScribeGuideViewPersonCenter followGuideView;
    ImageView publishButton;

    /**
     * Parallel to pageViews: entry i titles page i, and VideoPagerAdapter reads titles from here
     * by position.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();

    /**
     * The works page; onEvent searches its cache and the publish button calls its publishVideo.
     */
    private PersonalCenterCommonVideoListView workListView;
    private PersonalCenterCommonVideoListView praiseListView;

    /**
     * Profile owner's uid; each own-profile branch compares it with the logged-in id through
     * isSelfUser, so a login change while the page is open changes which branches run.
     */
    private Long userId;

    private boolean fromSearch;
    private boolean backToMain = false;
    private boolean skipToMine = false;
    /**
     * Mirrors the intent's isOpen extra, which defaults to true, and is passed to the works
     * adapter's setShowPrivate.
     */
    private boolean isOpen = true;
    /**
     * Follow state as this page last saw it; refreshUserStats sets it from userCard.followState,
     * and the follow and unfollow workers change it off the main thread.
     */
    private boolean isFollowing;

    /**
     * Tab indexes waiting for a delayed reload; because it is a set, repeated events for one tab
     * within the delay lead to a single refresh.
     */
    private Set<Integer> pendingTabs = new HashSet<>();
    TabRefreshTask tabRefreshTask;
    /**
     * Comes from the startab extra; initTabs uses any value other than INDEX_PUBLIC as it is.
     */
    private int startTabIndex = 0;

    private UserInfo userInfo;
    /**
     * Latest user card from refreshUserInfo, null until the first fetch succeeds; its followState
     * (0 for not followed) drives the follow button and the more-menu choices.
     */
    private UserCard userCard;
    /**
     * The worker in loadWallpaperWindowConfig replaces this list wholesale; until then the
     * wallpaper window click passes the empty initial list.
     */
    private List<WallpaperWindowConfigBean> wallpaperConfigs = new ArrayList<>();

    /**
     * Built during field initialization, which runs on the main thread for an activity, so every
     * post from a worker thread runs on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Forces isOpen to true unless uid is the logged-in user, so only the own profile can start
     * with isOpen false. Example: launch(ctx, 42) while logged in as 7 arrives here with isOpen
     * false and is sent as true; while logged in as 42 it stays false.
     */
    public static void launchWithBackFlag(Context context, long uid, boolean backToMain, boolean isOpen) {
        if (!isOpen && !isSelfUser(context, uid)) {
            isOpen = true;
        }
        Intent intent = new Intent(context, PersonalCenterMainActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("back_to_main", backToMain);
        intent.putExtra("isOpen", isOpen);
        CommonUtils.startActivity(context, intent);
    }

    /**
     * Same isOpen rule as launchWithBackFlag, but sets skip_to_mine instead of back_to_main;
     * onCreate reads the missing flag as false.
     */
    public static void launchWithSkipFlag(Context context, long uid, boolean skipToMine, boolean isOpen) {
        if (!isOpen && !isSelfUser(context, uid)) {
            isOpen = true;
        }
        Intent intent = new Intent(context, PersonalCenterMainActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("skip_to_mine", skipToMine);
        intent.putExtra("isOpen", isOpen);
        CommonUtils.startActivity(context, intent);
    }

    /**
     * Goes through launchWithOpen with isOpen false, which launchWithBackFlag keeps only for the
     * own profile.
     */
    public static void launch(Context context, long uid) {
        launchWithOpen(context, uid, false);
    }

    public static void launchWithOpen(Context context, long uid, boolean isOpen) {
        launchWithBackFlag(context, uid, false, isOpen);
    }

    @Override
    public boolean canSlideBack() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This enter animation pairs with the reverse slide played in finish.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        setContentView(R.layout.activity_personal_center);

        Intent intent = getIntent();
        if (intent != null
                ) {
            // A missing uid extra falls back to the logged-in user's id, which makes the page the
            // own profile.
            userId = intent.getLongExtra("uid", LoginManager.getInstance().getUserId(this));
            fromSearch = intent.getBooleanExtra("fromSearch", false);
            backToMain = intent.getBooleanExtra("back_to_main", false);
            skipToMine = intent.getBooleanExtra("skip_to_mine", false);
            isOpen = intent.getBooleanExtra("isOpen", true);
            startTabIndex = intent.getIntExtra("startab", INDEX_PUBLIC);
        } else {
            userId = LoginManager.getInstance().getUserId(this);
        }
        isSelfProfile = isSelfUser(PersonalCenterMainActivity.this, userId);
        // tabRefreshTask must exist before bindViews registers the EventCenter listeners, because
        // onEvent posts it. bindViews must run before bindListeners and initTabs, since both use
        // the views and the adapter it sets up.
        tabRefreshTask = new TabRefreshTask(this);
        bindViews();
        bindListeners();
        initTabs();
        loadWallpaperWindowConfig();
        // Page start is reported only for backToMain launches; onDestroy reports the matching
        // pageEnd under the same flag.
        EventReporter.onEvent(this, 11001001);
        if (backToMain) {
        	EventReporter.pageStart(this, 98030016);
        }
    }
    /**
     * Selects the same index in tabLayout and viewPager. With the default startab of INDEX_PUBLIC
     * the index comes from indexForOpen; a startab of 1 opens the upvote page directly.
     */
    private void initTabs(){
        int index;
        if (startTabIndex != INDEX_PUBLIC) {
            index = startTabIndex;
        } else {
            index = indexForOpen(isOpen);
        }
        tabLayout.selectTab(index);
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on each resume because onPause clears the static flag and the logged-in
        // account may have changed; refreshUserInfo then reloads profile, card and VIP data.
        isSelfProfile = isSelfUser(this, userId);
        refreshUserInfo();
    }

    /**
     * Compares against the id LoginManager reports for the context. Callers invoke it on each
     * check instead of caching the result, so it always reflects the current login.
     */
    public static boolean isSelfUser(Context context, long uid) {
        return uid == LoginManager.getInstance().getUserId(context);
    }

    private void bindViews() {
        backButton = findViewById(R.id.back_btn);
        userIcon = findViewById(R.id.user_icon);
        identifierLayout = findViewById(R.id.personal_center_user_identifier_layout);
        identifierIcon = findViewById(R.id.personal_center_user_identifier_icon);
        identifierText = findViewById(R.id.personal_center_user_identifier);
        userNameText = findViewById(R.id.user_name);
        userNameLayout = findViewById(R.id.user_name_rl);
        userSexIcon = findViewById(R.id.user_sex);
        followButton = findViewById(R.id.personal_center_follower_list_subscribe_btn);
        chatButton = findViewById(R.id.personal_center_follower_list_chat);
        userIdText = findViewById(R.id.personal_center_user_id);
        followerLayout = findViewById(R.id.personal_center_follower);
        followerCountText = findViewById(R.id.tv_follower_count);
        followingLayout = findViewById(R.id.personal_center_follow_with_interest);
        followingCountText = findViewById(R.id.tv_follow_with_interest_count);
        signText = findViewById(R.id.user_sign);
        netAddressText=findViewById(R.id.tv_user_net_address);
        moreButton = findViewById(R.id.personal_center_more_btn);
        editInfoLayout = findViewById(R.id.rl_edit_user_info);
        vipFlagText = findViewById(R.id.personal_center_vip_flag);
        wallpaperWindowLayout = findViewById(R.id.personal_center_wallpaper_window_layout);
        tabLayout = findViewById(R.id.persoal_center_tab_home);
        viewPager = findViewById(R.id.persoal_center_vp_view);
        toolbarUserInfoLayout = findViewById(R.id.personal_center_toolbar_userinfo);
        toolbarUserIcon = findViewById(R.id.user_icon_small);
        toolbarUserNameText = findViewById(R.id.user_name_small);
        appBarLayout = findViewById(R.id.personal_center_appbarlayout);
        toolbarSplitLine = findViewById(R.id.personal_center_toolbar_split_line);

        moneyIcon = findViewById(R.id.personal_money_iv);
        followGuideView = findViewById(R.id.follow_scribe_guideview);
        publishButton = findViewById(R.id.personal_center_video_publish);

        tabTitles.add(getString(R.string.personal_center_works_video_title));
        tabTitles.add(getString(R.string.personal_center_praise_video_title));

        // Both pages are built with the userId of this moment; the type codes 1 and 3 are passed
        // on to the list view unchanged.
        workListView = new PersonalCenterCommonVideoListView(this, userId, 1);
        workListView.getVideoGridViewAdapter().setShowPrivate(isOpen);
        workListView.setDataCallback(new PersonalCenterCommonVideoListView.VideoListCallback() {
            // The publish button hides when the works list turns empty and comes back on non-empty
            // only for the own profile.
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                if (isEmpty) {
                    publishButton.setVisibility(View.GONE);
                } else {
                    if (isSelfUser(PersonalCenterMainActivity.this, userId)) {
                        publishButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onCountLoaded(int count) {
                // A zero count keeps the plain title, so the tab never shows 0; a positive count
                // is appended after a space, formatted by NumberFormatUtil.
                if (count > 0) {
                    tabLayout.setTabText(INDEX_PUBLIC, getString(R.string.personal_center_works_video_title) + " " + NumberFormatUtil.formatCount(count));
                }
            }
        });
        praiseListView = new PersonalCenterCommonVideoListView(this, userId, 3);
        praiseListView.setDataCallback(new PersonalCenterCommonVideoListView.VideoListCallback() {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
            }

            @Override
            public void onCountLoaded(int count) {
                if (count > 0) {
                    tabLayout.setTabText(INDEX_UPVOTE, getString(R.string.personal_center_praise_video_title) + " " + NumberFormatUtil.formatCount(count));
                }
            }
        });
        pageViews.add(workListView);
        pageViews.add(praiseListView);

        // Titles are added in list order, so tab i lines up with pageViews entry i. Both pages are
        // preloaded before the adapter is set: the works page through indexForOpen and the upvote
        // page directly.
        for (String title : tabTitles) {
            tabLayout.addTab(title);
        }
        ((PersonalCenterCommonVideoListView) pageViews.get(indexForOpen(isOpen))).preload();
        ((PersonalCenterCommonVideoListView) pageViews.get(INDEX_UPVOTE)).preload();

        VideoPagerAdapter adapter = new VideoPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);

        // Pager swipes drive tab selection through this listener, while setupWithViewPager links
        // the tabs back to the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        tabLayout.setupWithViewPager(viewPager);

        // The own profile hides the more button; the money icon is hidden in both branches.
        if (isSelfUser(this, userId)) {
            moreButton.setVisibility(View.GONE);
            moneyIcon.setVisibility(View.GONE);
        } else {
            moneyIcon.setVisibility(View.GONE);
        }

        if (isSelfUser(this, userId)) {
            editInfoLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE instead of GONE keeps the edit area's space in the layout on other users'
            // profiles.
            editInfoLayout.setVisibility(View.INVISIBLE);
        }

        followGuideView.setCallback(this);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workListView.publishVideo();
            }
        });

        // Initial state for the own profile; onEmptyStateChanged and onPageSelected change it
        // afterward.
        if (isSelfUser(this, userId)) {
            publishButton.setVisibility(View.VISIBLE);
        }
        wallpaperWindowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever list wallpaperConfigs holds at tap time; the background load
                // swaps in its result when it finishes.
                WallpaperWindowMainActivity.launch(PersonalCenterMainActivity.this, (ArrayList) wallpaperConfigs, userId);

            }
        });

        // onDestroy undoes these four registrations; the events arrive in onEvent.
        EventCenter.getInstance().register("event_set_video_status", this);
        EventCenter.getInstance().register("event_unupvote", this);
        EventCenter.getInstance().register("event_upvote", this);
        EventCenter.getInstance().register("event_upload_success", this);
    }

    /**
     * Fetches configs for userId off the main thread, then posts the visibility change. The entry
     * shows only for a non-null result with at least one item; a null or empty result hides it.
     */
    private void loadWallpaperWindowConfig() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                DataResult<WallpaperWindowConfigBean> result = TemplateWorkApi.getWallpaperWindowConfigs(userId);
                if (result != null && result.items != null && result.items.size() > 0) {
                    // Assigned on the worker before the visibility post is queued, so by the time
                    // the entry shows, the list is already in place.
                    wallpaperConfigs = result.items;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            wallpaperWindowLayout.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            wallpaperWindowLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the reverse slide replaces the default exit transition on
        // every finish path, including back, swipes and report.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    private void bindListeners() {
        // Taps on the name and the sign are forwarded to the avatar handler, which acts only on
        // the own profile.
        userNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userIcon.performClick();
            }
        });

        signText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userIcon.performClick();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });

        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On other users' profiles a tap on the avatar does nothing. For the own profile
                // the edit screen gets nickname, avatar URL and sign once userInfo has loaded, and
                // always the uid as a string; onActivityResult checks request code 0.
                if (isSelfUser(PersonalCenterMainActivity.this, userId)) {
                    Intent intent = new Intent(PersonalCenterMainActivity.this, FPPersonalInformationActivity.class);
                    if (userInfo != null) {
                        intent.putExtra("nickName", userInfo.nickName);
                        intent.putExtra("imagePath", userInfo.avatarUrl);
                        intent.putExtra("sign", userInfo.sign);
                    }
                    intent.putExtra("accountID", String.valueOf(userId));
                    startActivityForResult(intent, 0);
                }
            }
        });

        followerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelfUser(PersonalCenterMainActivity.this, userId)) {
                    // Reports different event ids for own and other profiles, then opens the list
                    // with open_type 0 for followers; the following handler below passes 1.
                    EventReporter.onEvent(AppContext.getContext(), 82300008, R.string.personal_center_click_mine_follower);
                } else {
                    EventReporter.onEvent(AppContext.getContext(), 82300009, R.string.personal_center_click_others_follower);
                }
                Intent intent = new Intent(PersonalCenterMainActivity.this, FollowerListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("open_type", 0);
                intent.putExtra("uid", userId);
                startActivity(intent);
            }
        });

        followingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelfUser(PersonalCenterMainActivity.this, userId)) {
                    EventReporter.onEvent(AppContext.getContext(), 82300008, R.string.personal_center_click_mine_follow);
                } else {
                    EventReporter.onEvent(AppContext.getContext(), 82300009, R.string.personal_center_click_others_follow);
                }
                Intent intent = new Intent(PersonalCenterMainActivity.this, FollowerListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("open_type", 1);
                intent.putExtra("uid", userId);
                startActivity(intent);
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] operations;
                // Menu contents depend on userCard: a non-zero followState offers unfollow,
                // otherwise follow, which also covers a card that has not loaded. Report is always
                // the second item.
                if (userCard != null && userCard.followState != 0) {
                    operations = new String[]{getString(R.string.personal_center_more_btn_remove_follower), getString(R.string.video_detail_report)};
                    isFollowing = true;
                } else {
                    operations = new String[]{getString(R.string.personal_center_more_btn_add_follower), getString(R.string.video_detail_report)};
                    isFollowing = false;
                }
                ActionSheetDialog alert = new ActionSheetDialog(PersonalCenterMainActivity.this, operations, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index, String item) {
                        try {
                            // Items are matched by their display strings, not by index, so the
                            // labels built above and the checks here must use the same resources.
                            if (item.equals(getString(R.string.personal_center_more_btn_remove_follower))) {
                                ThreadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The network call runs on a pool thread; the refresh is
                                        // posted whether or not unfollow returned true, so the
                                        // screen reloads server state either way.
                                        if (VideoDetailLoader.unfollow(getApplicationContext(), userId + "")) {
                                            isFollowing = !isFollowing;
                                        }
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshUserInfo();
                                            }
                                        });
                                    }
                                });
                            } else if (item.equals(getString(R.string.personal_center_more_btn_add_follower))) {
                                // Following needs a login; without one the login flow starts and
                                // no follow request is sent.
                                if (LoginManager.getInstance().isLogin()) {
                                    ThreadPool.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (VideoDetailLoader.follow(getApplicationContext(), userId + "")) {
                                                isFollowing = !isFollowing;
                                            }
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    refreshUserInfo();
                                                }
                                            });
                                        }
                                    });

                                } else {
                                    LoginHelper.loginWithCallback(getApplicationContext(), new LoginHelper.LoginCallback(getApplicationContext()));
                                }
                            } else if (item.equals(getString(R.string.video_detail_report))) {
                                // Report also needs a login. When logged in, the report screen
                                // opens with type 4 and the uid as resId, and this page finishes.
                                if (LoginManager.getInstance().isLogin()) {
                                    Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("report_type", 4);
                                    intent.putExtra("resId", userId);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    LoginHelper.loginWithCallback(getApplicationContext(), new LoginHelper.LoginCallback(getApplicationContext()));
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from the menu handling is printed and swallowed.
                            e.printStackTrace();
                        }
                    }
                }, true);
                alert.show();
            }
        });

        editInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the edit tap, then reuses the avatar handler, so the same own-profile
                // check and edit screen apply.
                EventReporter.onEvent(PersonalCenterMainActivity.this, 0, "PC04");
                userIcon.performClick();
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent(AppContext.getContext(), 82300009, R.string.personal_center_click_follow);
                onFollowClicked();
            }
        });

        // setOnPageChangeListener fills a single slot kept apart from listeners added with
        // addOnPageChangeListener, so this one runs alongside the tab sync and over-scroll
        // listeners.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The publish button shows on the works page for the own profile only and hides on
                // the upvote page; afterwards onSelected is called on the page at that position.
                if (position == INDEX_PUBLIC) {
                    if (isSelfUser(PersonalCenterMainActivity.this, userId)) {
                        publishButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    publishButton.setVisibility(View.GONE);
                }
                ((PersonalCenterCommonVideoListView) pageViews.get(position)).onSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means the header is fully expanded, so the compact toolbar info and
                // split line hide. An offset magnitude at or past getTotalScrollRange means fully
                // collapsed, and both show. In between only the split line hides, and the toolbar
                // info keeps its last state. Example: with range 400, offset -200 leaves the
                // toolbar info as it was.
                if (verticalOffset == 0) {
                    toolbarUserInfoLayout.setVisibility(View.GONE);
                    toolbarSplitLine.setVisibility(View.GONE);
                    backButton.setImageResource(R.drawable.personal_center_back);
                    moreButton.setImageResource(R.drawable.personal_center_more);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    toolbarUserInfoLayout.setVisibility(View.VISIBLE);
                    toolbarSplitLine.setVisibility(View.VISIBLE);
                    backButton.setImageResource(R.drawable.personal_center_back);
                    moreButton.setImageResource(R.drawable.personal_center_more);
                } else {
                    toolbarSplitLine.setVisibility(View.GONE);
                }
            }
        });

        // A rightward swipe on the header closes the page.
        appBarLayout.setOnTouchListener(new View.OnTouchListener() {

            // X of the last ACTION_DOWN, compared on release.
            private float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Closes only for a net rightward move of more than 10 dp converted to
                        // pixels; a leftward or shorter move does nothing.
                        if (event.getX() - downX > DensityUtils.dip2px(PersonalCenterMainActivity.this, 10)) {
                            finish();
                        }
                    default:
                        break;
                }
                // Returning true consumes every touch on the app bar.
                return true;
            }
        });

        // On the own profile, over-scrolling past the first page closes the page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts true, so nothing closes before the pager first reports idle. Each idle state
            // resets it to false, and any callback with a non-zero offset sets it true.
            private boolean scrolled = true;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (isSelfUser(PersonalCenterMainActivity.this, userId)) {
                    if (positionOffset != 0) {
                        scrolled = true;
                    }
                    // Closes only when the position is the first page and every scroll callback
                    // since the last idle has had zero offset. Dragging toward page 1 gives a
                    // non-zero offset first, which sets scrolled, so that gesture never closes the
                    // page.
                    if (position == INDEX_PUBLIC && positionOffset == 0 && scrolled == false) {
                        finish();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 0 is ViewPager.SCROLL_STATE_IDLE, so each settled scroll re-arms the close
                // check.
                if (state == 0) {
                    scrolled = false;
                }
            }
        });

        netAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the in-app web view only when the whole text matches Patterns.WEB_URL,
                // with an empty title; any other text does nothing.
                String url=netAddressText.getText()+"";
                Pattern p=Patterns.WEB_URL;
                Matcher m=p.matcher(url);
                if(m.matches()){
                    Intent intent=new Intent();
                    intent.setClass(PersonalCenterMainActivity.this,CommonWebViewActivity.class);
                    intent.putExtra("webviewstrkey",url);
                    intent.putExtra("common_title","");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    private void onFollowClicked() {
        try {
            // Checks run in order: no network shows a toast, no login starts the login flow, and
            // only then is a follow or unfollow request sent, chosen by userCard.followState.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtil.showToast(this, R.string.net_break_check);
            } else if (!LoginManager.getInstance().isLogin()) {
                LoginHelper.loginWithCallback(this, new LoginHelper.LoginCallback(this));
            } else {
                if (userCard != null && userCard.followState != 0) {
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {

                            // The popup, the refresh and isFollowing=false are posted whether or
                            // not unfollow returned true.
                            if (VideoDetailLoader.unfollow(getApplicationContext(), userId + "")) {
                                isFollowing = !isFollowing;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    TipsPopup.show(appBarLayout, getString(R.string.search_activity_user_destory_follow));
                                    refreshUserInfo();
                                    isFollowing = false;
                                }
                            });
                        }
                    });
                } else {
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A successful follow is applied locally at once: followState becomes
                            // 1 and refreshUserStats repaints the button before refreshUserInfo
                            // reloads the card. On failure nothing is posted, so no popup shows.
                            if (VideoDetailLoader.follow(PersonalCenterMainActivity.this, userId + "")) {
                                if (userCard != null) {
                                    userCard.followState = 1;
                                }
                                refreshUserStats();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        EventReporter.onEvent(AppContext.getContext(), 20001014, "grzx");
                                        TipsPopup.show(appBarLayout, getString(R.string.personal_center_follow_with_interest_success_tips));
                                        refreshUserInfo();
                                        isFollowing = true;
                                    }
                                });
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reloads the tabs queued in pendingTabs; holds the activity weakly.
    private static class TabRefreshTask implements Runnable {

        /**
         * The weak reference lets a delayed post outlive the activity without keeping it alive;
         * once the reference is cleared, run does nothing.
         */
        WeakReference<PersonalCenterMainActivity> activityRef;

        public TabRefreshTask(PersonalCenterMainActivity activity) {
            activityRef = new WeakReference<PersonalCenterMainActivity>(activity);
        }

        @Override
        public void run() {
            if (activityRef != null) {
                PersonalCenterMainActivity activity = activityRef.get();
                if (activity != null) {
                    // Each queued index reloads its page, then the set is cleared. The same
                    // instance may be posted several times, so later runs can find an empty set.
                    // Example: two status events 500 ms apart add INDEX_PUBLIC twice; the set
                    // holds one entry, the first run refreshes once and the second does nothing.
                    for (Integer index : activity.pendingTabs) {
                        ((PersonalCenterCommonVideoListView) activity.pageViews.get(index)).refresh();
                    }
                    activity.pendingTabs.clear();
                }
            }
        }
    }

    @Override
    public void onEvent(String event, Bundle payload) {
        // Events are ignored without a payload or when this page is not the viewer's own profile.
        if (payload != null) {
            if (isSelfUser(this, userId)) {
                if ("event_set_video_status".equals(event)) {
                    long videoId = payload.getLong("videoId");
                    int statusType = payload.getInt("statusType");
                    List<ResourceBean> videoItems = workListView.getCacheList();
                    ResourceBean item = null;
                    // Statuses -1, 1 and 6 are handled the same way: if the video id appears in
                    // the works cache, the works tab is queued for a reload 2000 ms later. Other
                    // status values, and videos not in the cache, are ignored.
                    switch (statusType) {
                        case -1:
                            for (ResourceBean temp : videoItems) {
                                // resId is compared as a string against the long id converted with
                                // String.valueOf.
                                if (String.valueOf(videoId).equals(temp.resId)) {
                                    item = temp;
                                    break;
                                }
                            }
                            if (item != null) {
                                pendingTabs.add(INDEX_PUBLIC);
                                handler.postDelayed(tabRefreshTask, 2000);
                            }
                            break;
                        case 1:
                            for (ResourceBean temp : videoItems) {
                                if (String.valueOf(videoId).equals(temp.resId)) {
                                    item = temp;
                                    break;
                                }
                            }
                            if (item != null) {
                                pendingTabs.add(INDEX_PUBLIC);
                                handler.postDelayed(tabRefreshTask, 2000);
                            }
                            break;
                        case 6:
                            for (ResourceBean temp : videoItems) {
                                if (String.valueOf(videoId).equals(temp.resId)) {
                                    item = temp;
                                    break;
                                }
                            }
                            if (item != null) {
                                pendingTabs.add(INDEX_PUBLIC);
                                handler.postDelayed(tabRefreshTask, 2000);
                            }
                            break;
                        default:
                            break;
                    }
                } else if ("event_unupvote".equals(event)) {
                    String videoId = payload.getString("videoid");
                    // Searches the upvote page's cache; a match queues INDEX_UPVOTE.
                    List<ResourceBean> videoItems = praiseListView.getCacheList();
                    ResourceBean item = null;
                    for (ResourceBean temp : videoItems) {
                        if (("" + temp.resId).equals(videoId)) {
                            item = temp;
                            break;
                        }
                    }
                    if (item != null) {
                        pendingTabs.add(INDEX_UPVOTE);
                        handler.postDelayed(tabRefreshTask, 2000);
                    }
                } else if ("event_upvote".equals(event)) {
                    String videoId = payload.getString("videoid");
                    // This lookup reads the works cache, yet a match queues INDEX_UPVOTE, so the
                    // upvote tab reloads only when the upvoted video is among the cached works.
                    List<ResourceBean> videoItems = workListView.getCacheList();
                    ResourceBean item = null;
                    for (ResourceBean temp : videoItems) {
                        if (("" + temp.resId).equals(videoId)) {
                            item = temp;
                            break;
                        }
                    }
                    if (item != null) {
                        pendingTabs.add(INDEX_UPVOTE);
                        handler.postDelayed(tabRefreshTask, 2000);
                    }
                } else if ("event_upload_success".equals(event)) {
                    // isOpen arrives as an int: -1, the value for a missing key, skips the event,
                    // 1 maps to true and any other value to false before indexForOpen picks the
                    // tab. The reload is scheduled only when UploadTracker reports no upload in
                    // progress; otherwise the index stays in pendingTabs until a later scheduled
                    // run handles it.
                    int isOpened = payload.getInt("isOpen", -1);
                    if (isOpened != -1) {
                        pendingTabs.add(indexForOpen(isOpened == 1));
                        if (!UploadTracker.getInstance(AppContext.getContext()).isUploading()) {
                            handler.postDelayed(tabRefreshTask, 2000);
                        }
                    }
                }
            }
        }
    }

    // Both visibility states map to the first tab.
    private @SuppressWarnings("unused")
    int indexForOpen(boolean isOpen) {
        return 0;
    }

    /**
     * Runs the whole load on one pool thread in a fixed order (profile, card, VIP) and posts each
     * group of view changes to handler as it goes.
     */
    private void refreshUserInfo() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // For the own profile, avatars come from AvatarLoader and userInfo from
                // LoginManager's stored info. For other users the profile is fetched by uid; a
                // null result posts a failure toast, finishes the page and returns before card and
                // VIP loading.
                if (isSelfUser(PersonalCenterMainActivity.this, userId)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        	AvatarLoader.loadAvatar(AppContext.getContext(), userIcon);
                            AvatarLoader.loadAvatar(AppContext.getContext(), toolbarUserIcon);
                        }
                    });
                    userInfo = LoginManager.getInstance().getUserInfo();
                } else {
                    final UserInfo info = LoginManager.getInstance().getUserProfile(AppContext.getContext(), userId);
                    if (info == null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(PersonalCenterMainActivity.this, "数据加载失败!");
                            }
                        });
                        finish();
                        return;
                    }
                    // A fresh UserInfo receives ten fields from the fetched profile; any field not
                    // copied keeps its default.
                    userInfo = new UserInfo();
                    userInfo.uid = info.uid;
                    userInfo.sex = info.sex;
                    userInfo.nickName = info.nickName;
                    userInfo.avatarUrl = info.avatarUrl;
                    userInfo.birthday = info.birthday;
                    userInfo.location = info.location;
                    userInfo.sign = info.sign;
                    userInfo.level = info.level;
                    userInfo.experience = info.experience;
                    userInfo.webUrl = info.webUrl;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().displayImage(info.avatarUrl, userIcon, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
                            ImageLoader.getInstance().displayImage(info.avatarUrl, toolbarUserIcon, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
                        }
                    });
                }
                // Posted after userInfo is assigned in this same worker run, so the posted code
                // sees the new value.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userInfo != null) {
                            userNameText.setText(userInfo.nickName);
                            toolbarUserNameText.setText(userInfo.nickName);
                            // sex 1 shows the male icon; every other value, including an unset
                            // one, shows the female icon.
                            if (userInfo.sex == 1) {
                                Drawable maleDrawable = getResources().getDrawable(R.drawable.follow_man_logo);
                                userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, maleDrawable, null);
                            } else {
                                Drawable femaleDrawable = getResources().getDrawable(R.drawable.follow_woman_logo);
                                userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, femaleDrawable, null);
                            }
                            // An empty or null sign hides the sign line.
                            if (TextUtils.isEmpty(userInfo.sign)) {
                                signText.setVisibility(View.GONE);
                            } else {
                                signText.setVisibility(View.VISIBLE);
                                signText.setText(userInfo.sign);
                            }
                        }
                    }
                });
                // On success the card replaces userCard, and its superUser, official, adSwitch and
                // protectSwitch are copied into UserPreferences, with protectSwitch stored as
                // false while teenager mode is on. The stats, identity and intro updates are then
                // queued, each posting to the handler. A null result keeps the previous userCard
                // and skips all three.
                DataResult result = VideoDetailLoader.getUserCard(PersonalCenterMainActivity.this, userId);
                if (result != null && result.data != null) {
                    userCard = (UserCard) result.data;
                    UserPreferences.getInstance().setSuperUser(((UserCard) result.data).superUser);
                    UserPreferences.getInstance().setOfficial(((UserCard) result.data).official);
                    UserPreferences.getInstance().setAdSwitch(((UserCard) result.data).adSwitch);
                    if(!TeenagersManager.getInstance().isTeenagersMode(PersonalCenterMainActivity.this)) {
                        UserPreferences.getInstance().setProtectSwitch(((UserCard) result.data).protectSwitch);
                    }else{
                        UserPreferences.getInstance().setProtectSwitch(false);
                    }
                    refreshUserStats();
                    // refreshIdentity and refreshIntro use userCard without a null check, so they
                    // are called only from this branch, right after it was set.
                    refreshIdentity();
                    refreshIntro();
                }
                // Only the first VIP item is used; a null or empty result leaves the flag
                // unchanged.
                DataResult<VipInfo> listResult = VideoDetailLoader.getVipInfo(userId);
                if (listResult != null && listResult.items != null && listResult.items.size() > 0) {
                    final VipInfo vipInfo = (VipInfo) listResult.items.get(0);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A false notSuper marks super VIP and a false notGeneral marks
                            // general VIP; when both hold, the super label wins because it is set
                            // second. Example: notSuper=false and notGeneral=false show the super
                            // text and pass 1 to VipChargeActivity; notSuper=true and
                            // notGeneral=false show the general text and pass 0.
                            boolean nSuperDp, nGeneralDp;
                            if (!vipInfo.notSuper) {
                                nSuperDp = true;
                            } else {
                                nSuperDp = false;
                            }
                            if (!vipInfo.notGeneral) {
                                nGeneralDp = true;
                            } else {
                                nGeneralDp = false;
                            }
                            // The flag shows only when the viewer is logged in and at least one
                            // tier applies; otherwise it is hidden.
                            if (LoginManager.getInstance().isLogin() && (nGeneralDp || nSuperDp)) {
                                if (nGeneralDp) {
                                    vipFlagText.setText(R.string.personal_center_vip);
                                }
                                if (nSuperDp) {
                                    vipFlagText.setText(R.string.personal_center_super_vip);
                                }
                                vipFlagText.setVisibility(View.VISIBLE);
                                final boolean isSuperVip = nSuperDp;
                                vipFlagText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        VipChargeActivity.launch(PersonalCenterMainActivity.this, isSuperVip ? 1 : 0);
                                    }
                                });
                            } else {
                                vipFlagText.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the pageStart in onCreate. removeCallbacks drops every pending post of
        // tabRefreshTask, however many onEvent queued.
        if (backToMain) {
        	EventReporter.pageEnd(this, 98030016);
        }
        handler.removeCallbacks(tabRefreshTask);
        EventCenter.getInstance().unregister("event_set_video_status", this);
        EventCenter.getInstance().unregister("event_unupvote", this);
        EventCenter.getInstance().unregister("event_upvote", this);
        EventCenter.getInstance().unregister("event_upload_success", this);
    }

    /**
     * Posts all of its view work, so worker threads can call it, as refreshUserInfo and the follow
     * worker do.
     */
    private void refreshUserStats() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no card yet, the follow button is hidden and both counts show 0.
                if (userCard == null) {
                    followButton.setVisibility(View.GONE);
                    followerCountText.setText("0");
                    followingCountText.setText("0");
                } else {
                    // The own profile hides follow and chat. For other users the follow button
                    // always shows and showChatButtonFlag decides on chat. A non-zero followState
                    // shows the followed label on a gray background, 0 shows follow on red, and
                    // isFollowing is synced to match.
                    if (isSelfUser(PersonalCenterMainActivity.this, userId)) {
                        followButton.setVisibility(View.GONE);
                        chatButton.setVisibility(View.GONE);
                    } else {
                        followButton.setVisibility(View.VISIBLE);
                        chatButton.setVisibility(View.VISIBLE);
                        if (showChatButtonFlag) {
                            chatButton.setVisibility(View.VISIBLE);

                        } else {
                            chatButton.setVisibility(View.GONE);
                        }
                        if (userCard.followState != 0) {
                            followButton.setText(R.string.personal_center_already_follow_with_interest);
                            followButton.setBackgroundResource(R.drawable.personal_center_gray_btn);
                            isFollowing = true;
                        } else {
                            followButton.setText(R.string.video_detail_follow);
                            followButton.setBackgroundResource(R.drawable.personal_center_red_btn);
                            isFollowing = false;
                        }
                    }
                    // Counts are shown as raw numbers, unlike the tab counts, which go through
                    // NumberFormatUtil.
                    String follower = "" + userCard.followerCount;
                    String following = "" + userCard.followingCount;
                    followerCountText.setText(follower);
                    followingCountText.setText(following);

                    // Shows the follow guide once, next to the follow button.
                    if (followButton.getVisibility() == View.VISIBLE  && !PrefUtil.isFlagSet("tag_is_show_follow_scribe_grzx") && !isSelfUser(getApplicationContext(), userId)) {
                        // Waits for a layout pass so the button's window position and size are
                        // real. On its first call the listener removes itself and sets the
                        // preference flag, so later refreshes skip the guide. Position example:
                        // window y 600, height 80 and status bar 72 give y = 600 + 40 - 72 = 568;
                        // x is the button width plus 40 dp.
                        followButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                followButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                PrefUtil.setFlag("tag_is_show_follow_scribe_grzx");
                                int[] location = new int[2];
                                followButton.getLocationInWindow(location);
                                int height = followButton.getHeight();
                                int centerY = location[1] + (height / 2);
                                int statusHeight = UiUtils.getStatusBarHeight(AppContext.getContext());
                                int y = centerY - statusHeight;
                                int x = followButton.getWidth() + DensityUtils.dip2px(getApplicationContext(), 40.0f);
                                followGuideView.setVisibility(View.VISIBLE);
                                setStatusBarColor(R.color.personal_main_status_bar);
                                followGuideView.setPersonalCenterSecondStepCancel();
                                followGuideView.setFollowPos(FollowScribeGuideViewPersonCenter.TYPE_FOLLOW, 0, 0, x, y);
                            }
                        });
                    } else {
                        // The guide stays hidden on the own profile, while the follow button is
                        // hidden, or once the flag is set.
                        followGuideView.setVisibility(View.GONE);
                    }
                }
                // userId 0 hides the id line; any other value shows the app name followed by "ID："
                // and the uid.
                if (userId != 0) {
                    userIdText.setVisibility(View.VISIBLE);
                    String id = getResources().getString(R.string.app_name)+"ID：" + String.valueOf(userId);
                    userIdText.setText(id);
                } else {
                    userIdText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Posts its view work like refreshUserStats and reads userCard when the post runs.
     */
    private void refreshIdentity() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // superUser takes precedence over official; with neither set, the identifier
                // layout keeps whatever state it had.
                if (userCard.superUser) {
                    identifierLayout.setVisibility(View.VISIBLE);
                    identifierIcon.setImageResource(R.drawable.personal_center_super_user);
                    identifierText.setText(R.string.personal_center_super_man);
                    int color = Color.parseColor("#fb8b38");
                    identifierText.setTextColor(color);
                } else if (userCard.official) {
                    identifierLayout.setVisibility(View.VISIBLE);
                    identifierIcon.setImageResource(R.drawable.personal_center_authen_user);
                    identifierText.setText(R.string.personal_center_official);
                    int color = Color.parseColor("#fd3368");
                    identifierText.setTextColor(color);
                }
            }
        });
    }

    private void refreshIntro() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (userInfo != null){
                    String intro=userInfo.webUrl;
                    // The web address shows only when it is non-empty and the card marks the user
                    // as super user or official; refreshUserInfo sets both userInfo and userCard
                    // before this post is queued.
                    if (!TextUtils.isEmpty(intro)&&(userCard.superUser||userCard.official)){
                        netAddressText.setVisibility(View.VISIBLE);
                        netAddressText.setText(intro);
                    }else {
                        netAddressText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the edit screen opened from the avatar; result code 1 from it closes this
        // page too. Other results keep the page open, and onResume then refreshes the header.
        if (requestCode == 0 && resultCode == 1) {
            finish();
        }
    }

    /**
     * The back button and system back both end here; finish then plays the reverse slide.
     */
    private void onBackClicked() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackClicked();
    }

    /**
     * Fixed-page adapter that adds and removes the same prebuilt views instead of creating new
     * ones, so each page object is reused while detached.
     */
    class VideoPagerAdapter extends PagerAdapter {

        private List<View> pageViews;

        public VideoPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the view itself as the page
            // key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer tabTitles, so titles and pageViews must keep the same length and
            // order.
            return tabTitles.get(position);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so isSelfProfile is false whenever this page is not in the foreground;
        // onResume sets it again.
        isSelfProfile = false;
    }

    @Override
    public void onTabChanged(int index) {
        // Guide callback: page 0 uses the profile status bar color, which is also set when the
        // guide appears, and any other index switches to colorPrimary.
        if (index == 0) {
            setStatusBarColor(R.color.personal_main_status_bar);
        } else {
            setStatusBarColor(R.color.colorPrimary);
        }
    }
}
