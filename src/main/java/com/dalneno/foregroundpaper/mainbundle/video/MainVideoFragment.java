/*
 * Hosts the video home screen: a TabLayout bound to a ViewPager whose pages come from the
 * fragments list. That list holds either five feed tabs (follow, recommend, newest, found, topic)
 * or a single teenagers-mode page. Creation binds the views, builds the tabs, then starts a
 * background auto-login whose result may query and switch on teenagers mode. A login event only
 * sets loginPending and starts the teenagers check; each page gets onNotify(2, "login" or
 * "logout") on the next onResume. Teenagers-mode events rebuild the list and tabs, and buildTabs
 * recomputes currentPage and the tab padding.
 */
package com.dalneno.foregroundpaper.mainbundle.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.util.NetworkUtils;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.follow.FollowsFragment;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.fragment.VideoNewestFragment;
import com.dalneno.foregroundpaper.mainbundle.fragment.VideoTopicFragment;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.network.upload.UploadTracker;
import com.dalneno.foregroundpaper.mainbundle.publish.activity.StartRecordActivity;
import com.dalneno.foregroundpaper.mainbundle.search.SearchMainActivity;
import com.dalneno.foregroundpaper.mainbundle.util.ViewUtil;
import com.dalneno.teenagers.TeenagersMainActivity;
import com.dalneno.teenagers.TeenagersManager;

import java.util.ArrayList;
import java.util.List;

import felinkad.app.AppContext;
import felinkad.util.CommonUtils;
import felinkad.util.DensityUtils;
import felinkad.util.ThreadPool;

/**
 * <p> 视频主页
 */

public class MainVideoFragment extends BaseFragment implements EventListener {

    TabLayout tabLayout;

    ViewPager viewPager;

    View searchView;

    View startRecordButton;

    private FoundFragment foundFragment;
    private RecommendFragment recommendFragment;
    private FollowsFragment followsFragment;
    private VideoNewestFragment newestFragment;
    private VideoTopicFragment topicFragment;
    private TeenagersFragment teenagersFragment;

    private MainPageAdapter pageAdapter;
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Index of the page last shown; onPageChanged reads it as the page to hide, so it is updated
     * only after that call.
     */
    private int currentPage = 1;

    /**
     * Set by a login-state event and cleared once the pages have been told in notifyLoginChanged.
     */
    private boolean loginPending = false;

    /**
     * Stored by setupTabs so that setTeenagersMode(false) can rebuild with the same values.
     */
    private boolean initialFlag =false;
    private boolean initialFlagExtra =true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_video_fragment, null);
        // These registrations are undone in onDestroyView.
        EventCenter.getInstance().register("event_login_state_change", this);
        EventCenter.getInstance().register("event_teenagers_mode_change",this);
        EventCenter.getInstance().register("event_enter_teenagers_mode",this);
        bindViews(rootView);
        // Runs after bindViews, so the tabs and pager exist when teenagers mode may be switched
        // on.
        startupChecks();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyLoginChanged();
    }

    @Override
    public void onDestroyView() {
        EventCenter.getInstance().unregister("event_login_state_change", this);
        EventCenter.getInstance().unregister("event_teenagers_mode_change",this);
        EventCenter.getInstance().unregister("event_enter_teenagers_mode",this);
        super.onDestroyView();
    }


    /**
     * Does nothing unless loginPending is set. Otherwise it sends onNotify(2, ...) to every
     * current page with "login" or "logout" by the current login state, then clears the flag.
     * Several events before one resume therefore produce a single notice.
     */
    private void notifyLoginChanged() {
        if (LoginManager.getInstance().isLogin()) {
            if (!loginPending) {
                return;
            }

            for (BaseFragment f : fragments) {
                f.onNotify(2, "login");
            }
            loginPending = false;
        } else {
            if (!loginPending) {
                return;
            }

            for (BaseFragment f : fragments) {
                f.onNotify(2, "logout");
            }
            loginPending = false;
        }
    }

    private void bindViews(View rootView) {
        searchView = rootView.findViewById(R.id.tv_search);
        tabLayout = rootView.findViewById(R.id.tab_home);
        viewPager = rootView.findViewById(R.id.view_paper_main_video);
        startRecordButton = rootView.findViewById(R.id.iv_float_btn_start_record);

        // Called after the pager is found, so setupTabs also builds the tabs here.
        setupTabs(initialFlag,initialFlagExtra);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // currentPage still holds the previous index here, which lets onPageChanged hide
                // the old page before it is overwritten.
                onPageChanged(position);
                currentPage = position;
                // The labels follow the five-tab order set in setupTabs.
                switch (position) {
                    case 0:
                        EventReporter.onEvent(AppContext.getContext(), 82300001, getString(R.string.video_tab_follow));
                        break;
                    case 1:
                        EventReporter.onEvent(AppContext.getContext(), 82300001, getString(R.string.video_tab_recommend));
                        break;
                    case 2:
                        EventReporter.onEvent(AppContext.getContext(), 82300001, getString(R.string.video_tab_newest));
                        break;
                    case 3:
                        EventReporter.onEvent(AppContext.getContext(), 82300001, getString(R.string.video_tab_found));
                        break;
                    case 4:
                        EventReporter.onEvent(AppContext.getContext(), 82300001, getString(R.string.video_tab_topic));
                        break;
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the selected tab again sends onNotify(1, null) to that page.
                int position=tab.getPosition();
                BaseFragment fragment =fragments.get(position);
                fragment.onNotify(1,null);
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent(AppContext.getContext(), 82300002);
                // Search is refused with a toast only when the user is logged in and teenagers
                // mode is recorded as open.
                if (LoginManager.getInstance().isLogin() && TeenagersManager.getInstance().isModeOpen(getActivity())) {
                    ToastUtil.show(AppContext.getCurrentContext(), R.string.teenagers_not_support_search);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SearchMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        startRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.onEvent(AppContext.getContext(), 82300013);
                // Clears the upload source before opening the recorder.
                UploadTracker.setSource("","");
                StartRecordActivity.start(getContext(), 1);
            }
        });
    }

    private void startupChecks() {
        // 启动检测时不是联网状态，并且之前开启了模式
        if (!NetworkUtils.isNetworkAvailable(getActivity()) && TeenagersManager.getInstance().isModeOpen(getActivity())) {
            // 直接开启模式
            setTeenagersMode(true);
        }

        //启动自动登录
        final Context context = AppContext.getContext();
        // Login runs off the main thread. autoLoginCheck then runs on that same pool thread and
        // hands its own query to another pool task.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Log.d("dev123","MainVideoFragment autoLoginOnBackGround:"+LoginHelper.tryLogin(context));
                autoLoginCheck();
            }
        });
    }

    private void autoLoginCheck() {
        // Acts only when logged in: the teenagers setting is fetched and stored in the background.
        // If it is on, entering the mode and replacing the tabs happen in the runnable passed to
        // AppContext.post. A false result stores the off state but leaves the current tabs
        // unchanged.
        if (LoginManager.getInstance().isLogin()) {
            // 后台线程查询青少年模式状态
            final Context context = AppContext.getContext();
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {

                    final boolean teenagersOpen = LoginManager.getInstance().queryTeenagersMode(context);

                    TeenagersManager.getInstance().setModeOpen(context, teenagersOpen);

                    AppContext.post(new Runnable() {
                        @Override
                        public void run() {
                            if (teenagersOpen) {
                                TeenagersManager.getInstance().enterMode();
                                setTeenagersMode(true);
                            }
                        }
                    });
                }
            });
        }
    }


    public void setupTabs(boolean initialFlag,boolean initialFlagExtra) {
        // The list is rebuilt from new instances on every call. Insertion order fixes tab
        // positions 0 to 4, which the analytics switch and the default page 1 (recommend) rely on.
        fragments.clear();

        this.initialFlag=initialFlag;
        this.initialFlagExtra=initialFlagExtra;

        //关注
        followsFragment = new FollowsFragment();
        followsFragment.setTitle(getResources().getString(R.string.tab_video_follow));
        fragments.add(followsFragment);

        //推荐
        recommendFragment = new RecommendFragment();
        recommendFragment.setTitle(getResources().getString(R.string.tab_video_recommend));
        fragments.add(recommendFragment);

        //最新
        newestFragment = new VideoNewestFragment();
        newestFragment.setTitle(getResources().getString(R.string.tab_video_newest));
        fragments.add(newestFragment);

        //发现
        foundFragment = new FoundFragment();
        foundFragment.setTitle(getResources().getString(R.string.tab_video_found));
        fragments.add(foundFragment);

        //话题
        topicFragment =new VideoTopicFragment();
        topicFragment.setTitle(getResources().getString(R.string.tab_video_topic));
        fragments.add(topicFragment);

        // Before bindViews has set the pager, only the list is rebuilt.
        if (viewPager != null) {
            // With five pages the limit is 4, so every page stays alive offscreen.
            viewPager.setOffscreenPageLimit(fragments.size() - 1);
            buildTabs();
        }
    }

    /*
     * 设置青少年模式开启
     */
    private void setTeenagersMode(boolean open) {
        // open replaces all pages with one TeenagersFragment and an offscreen limit of 1; closing
        // rebuilds the five feed tabs through setupTabs with the stored flags.
        fragments.clear();
        if (open) {

            teenagersFragment=new TeenagersFragment();
            teenagersFragment.setTitle(AppContext.getContext().getResources().getString(R.string.mode_teenagers));
            fragments.add(teenagersFragment);

            viewPager.setOffscreenPageLimit(1);
            buildTabs();
        } else {
            // 重建
            setupTabs(initialFlag,initialFlagExtra);
        }
    }

    private void openTeenagersMode() {
        // When logged out, the activity opens only after a login callback with resultType 0; other
        // results do nothing beyond the callback's base handling.
        if (LoginManager.getInstance().isLogin()) {
            startTeenagersActivity();
        } else {
            LoginHelper.loginWithCallback(getActivity(), new LoginHelper.LoginCallback(getActivity()) {
                @Override
                public void onResult(int resultType, int resultCode) {
                    super.onResult(resultType, resultCode);
                    switch (resultType) {
                        case 0:
                            // 登录成功
                            startTeenagersActivity();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void startTeenagersActivity() {
        Intent intent = new Intent(getActivity(), TeenagersMainActivity.class);
        CommonUtils.startActivitySafely(getActivity(), intent);
    }

    /**
     * 切换页面时，通知原页面隐藏、新页面显示
     */
    public void onPageChanged(int selectedPage) {
        // An index beyond the current list throws inside the try, and the exception is only
        // printed.
        try {
            Fragment currFragment = fragments.get(currentPage);
            if (currFragment != null) {
                ((BaseFragment) currFragment).onPageHide();
            }

            Fragment fragment = fragments.get(selectedPage);
            if (fragment != null) {
                ((BaseFragment) fragment).onPageShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 构建tab页
     * 调整间隔
     */
    private void buildTabs() {
        // Five pages give 1 (recommend); a single teenagers page gives 0.
        currentPage = Math.min(1, fragments.size() - 1);

        // The recommend page gets its show call here directly, since it is the default page.
        if (fragments.contains(recommendFragment)) {
            recommendFragment.onPageShow();
        }
        tabLayout.removeAllTabs();
        for (int i = 0, len = fragments.size(); i < len; i++) {
            BaseFragment fragment = fragments.get(i);
            tabLayout.addTab(tabLayout.newTab().setText(fragment.getTitle()));
        }
        // A new adapter is created over the same list every time the pages change.
        pageAdapter = new MainPageAdapter(getFragmentManager(), fragments);
        viewPager.setAdapter(pageAdapter);
        tabLayout.setupWithViewPager(viewPager, true);
        selectPage(currentPage);


        // 计算平均宽度
        Paint paint = new Paint();
        int spacing;
        int width = tabLayout.getWidth();
        // Before layout the tab bar width is 0, so the screen width minus 104dp is used instead.
        if (width == 0) {
            width = DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dip2px(getActivity(), 104);
        }
        // fragments is never empty here, because setupTabs adds five pages and teenagers mode adds
        // one.
        int equalWidth = width / fragments.size();


        paint.setTextSize(DensityUtils.sp2px(getActivity(), 16));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Each tab gets equal padding on both sides so a three-character 16sp bold label fills its
        // share. Example: width 1000px and five tabs give 200px each, and a 150px label gives
        // spacing (200 - 150) / 2 = 25px per side.
        int selfWidth = ViewUtil.measureTextWidth(paint, "小猫啦");
        spacing = (equalWidth - selfWidth) / 2;
        //加入青少年模式名称的判断
        if (LoginManager.getInstance().isLogin() && TeenagersManager.getInstance().isModeOpen(getActivity())) {
            // When logged in with teenagers mode recorded as open, the mode's label is measured
            // instead, whichever pages are shown.
            selfWidth = ViewUtil.measureTextWidth(paint, getActivity().getResources().getString(R.string.teenagers_mode));
            spacing = (equalWidth - selfWidth) / 2;
        }

        ViewUtil.setTabPadding(getActivity(), tabLayout, spacing, spacing);
    }

    public void selectPage(int i) {
        // Ignored until the pager exists, or when i is outside the current page list.
        if (viewPager == null) return;
        if (i >= fragments.size() || i < 0) return;
        viewPager.setCurrentItem(i);
    }

    @Override
    public void onEvent(String eventName, Bundle data) {
        if ("event_login_state_change".equals(eventName)) {
            // Only flags the change; pages are told on the next onResume, while the teenagers
            // check starts now.
            loginPending = true;
            AppContext.getCurrentContext();
            autoLoginCheck();
        }else if ("event_teenagers_mode_change".equals(eventName)){
            // 模式状态发生更改
            boolean open = data != null && data.getBoolean("TeenagersModeIsOpenKey", false);
            // Missing data or a missing key counts as closed and restores the feed tabs.
            setTeenagersMode(open);
        }else if("event_enter_teenagers_mode".equals(eventName)){
            // 进入青少年模式
            openTeenagersMode();
        }
    }
}
