/*
 * Profile header view that inflates its layout, routes taps and shows one of three display states:
 * logged out, logged in, or VIP. The mode comes from LoginManager plus VIP data, which is either
 * the cached preferences, the background fetch in checkVip, or any VipInfo posted on RxBus. Every
 * setMode call makes the matching state redraw the shared views and asks MineDataLoader to load
 * again. Follow counts arriving through onContentChanged, and taps on the head, name, icon and
 * count views, all go to the current state. EventCenter registrations and the RxBus subscription
 * are made once in initViews and released in onDetachedFromWindow.
 */
package com.dalneno.foregroundpaper.mainbundle.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MyDiyActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.MyDownloadActivity;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.mine.loader.MineDataLoader;
import com.dalneno.foregroundpaper.mainbundle.mine.state.BaseState;
import com.dalneno.foregroundpaper.mainbundle.mine.state.LogoutState;
import com.dalneno.foregroundpaper.mainbundle.mine.state.NormalLoginState;
import com.dalneno.foregroundpaper.mainbundle.mine.state.VipState;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.vip.VipCheckService;
import com.dalneno.foregroundpaper.mainbundle.vip.VipInfo;
import com.dalneno.foregroundpaper.mainbundle.vip.VipInfoFetcher;
import com.dalneno.videopaper.activity.model.FollowCountInfo;

import felinkad.app.AppContext;
import felinkad.bus.RxBus;
import felinkad.util.ThreadPool;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import video.plugin.felink.com.lib_core_extend.data.VipInfoHolder;

/**
 * Acts as click listener for its own subviews, as EventCenter listener for four event names, and
 * as the MineContentListener handed to MineDataLoader.
 */
public class MineHead extends LinearLayout implements View.OnClickListener, EventListener, MineContentListener {
    TextView editButton;
    TextView followCountView;
    TextView followerCountView;
    TextView userNameView;

    View userNameSexLayout;
    ImageView userIconView;
    View userIconLayout;
    View headLayout;

    public MineHead(Context context) {
        super(context);
        initViews();
    }

    public MineHead(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Cached from getContext in initViews; the shortcut launches and the background VIP fetch use
     * it.
     */
    Context context;

    /**
     * Order matters here. The layout must be inflated before the lookups and before the states are
     * built. The states and the loader must exist before updateLoginState, since setMode
     * dereferences both.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_mine_center_header, this);
        context = getContext();
        editButton = findViewById(R.id.tv_mine_edit);
        editButton.setOnClickListener(this);
        userNameView = findViewById(R.id.user_name);
        userIconView = findViewById(R.id.user_icon);
        vipIconView = findViewById(R.id.user_icon_vip);
        followCountView = findViewById(R.id.tv_mine_follow_count);
        followerCountView = findViewById(R.id.tv_mine_follower_count);
        followCountView.setOnClickListener(this);
        followerCountView.setOnClickListener(this);

        userNameSexLayout = findViewById(R.id.user_name_sex_layout);
        userNameSexLayout.setOnClickListener(this);
        userIconLayout = findViewById(R.id.personal_center_user_icon_layout);
        userIconLayout.setOnClickListener(this);
        headLayout = findViewById(R.id.layout_mine_head);
        headLayout.setOnClickListener(this);

        downloadLayout = findViewById(R.id.my_download_layout);
        diyLayout = findViewById(R.id.my_diy_layout);
        uploadLayout = findViewById(R.id.my_upload_layout);
        upvoteLayout = findViewById(R.id.my_upvote_layout);

        downloadLayout.setOnClickListener(this);
        diyLayout.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);
        upvoteLayout.setOnClickListener(this);

        // Each state constructor finds its views inside this header, so these need the layout
        // inflated above.
        notLoginState = new LogoutState(this);
        normalState = new NormalLoginState(this);
        vipState = new VipState(this);
        infoLoader = new MineDataLoader(this);
        EventCenter.getInstance().register("event_login_state_change", this);
        EventCenter.getInstance().register("event_userinfo_update", this);
        EventCenter.getInstance().register("event_follower", this);
        EventCenter.getInstance().register("event_destroy", this);

        // Picks the first mode synchronously, so currentState is set before any tap or count
        // update can reach it.
        updateLoginState();
        final Consumer<Object> vipAccept = new Consumer<Object>() {
            @Override
            public void accept(Object vipInfo1) throws Exception {
                onVipInfo((VipInfo) vipInfo1);
            }

            public void onVipInfo(VipInfo vipInfo) throws Exception {
                Log.i("devuser","RxBus:vipAccept:"+(vipInfo != null));
                // A false flag marks that VIP tier. notSuper=true with notGeneral=false gives VIP
                // mode, while both true or a null info gives normal mode. The login status is not
                // consulted on this path.
                if (vipInfo != null && (!vipInfo.notSuper || !vipInfo.notGeneral)) {
                    setMode(LoginMode.LOGIN_VIP);
                } else {
                    setMode(LoginMode.LOGIN_NORMAL);
                }
            }
        };
        // Kept so onDetachedFromWindow can dispose it. Each VipInfo posted on the bus runs
        // setMode, and so a full redraw and reload.
        vipSubscription = RxBus.getInstance().toObservable(VipInfo.class)
                .subscribe(vipAccept);
    }

    /**
     * Logged out gives LOGIN_NOT. Logged in with VipInfoFetcher.loaded uses the VIP flags saved in
     * UserPreferences. Otherwise normal mode shows at once and checkVip starts, so the switch to
     * VIP is left to the RxBus subscriber or a later updateLoginState.
     */
    private void updateLoginState() {
        if (LoginManager.getInstance().isLogin()) {
            if (VipInfoFetcher.loaded) {
                if (UserPreferences.getInstance().isVip() || UserPreferences.getInstance().isSuperVip()) {
                    setMode(LoginMode.LOGIN_VIP);
                } else {
                    setMode(LoginMode.LOGIN_NORMAL);
                }
            } else {
                setMode(LoginMode.LOGIN_NORMAL);
                checkVip();
            }
        } else {
            setMode(LoginMode.LOGIN_NOT);
        }
    }

    /**
     * The fetch runs on a ThreadPool thread, and its result, null included, is stored in
     * VipInfoHolder on the UI thread. VipCheckService.startCheck is called right away on the
     * calling thread, without waiting for that fetch.
     */
    private void checkVip() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final VipInfo vipInfo = new VipInfoFetcher().fetchVipInfo(context);
                AppContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VipInfoHolder.getInstance().setVipInfo(vipInfo);
                    }
                });
            }
        });
        VipCheckService.startCheck(getContext());
    }

    /**
     * Redraws and reloads even when the mode is unchanged; onEvent relies on this to repaint after
     * a user-info update.
     */
    public void setMode(LoginMode loginMode) {
        this.mode = loginMode;
        applyState();
        this.infoLoader.load(getContext());
    }

    /**
     * Re-derives the mode only when login status and mode disagree. For example, mode LOGIN_VIP
     * after a logout gives isLogin=false and couldBeVip=true, so updateLoginState runs and picks
     * LOGIN_NOT. A change between normal and VIP while still logged in is not detected here.
     */
    public void refresh() {
        boolean isLogin = LoginManager.getInstance().isLogin();
        boolean couldBeVip = mode != LoginMode.LOGIN_NOT;
        if (isLogin && !couldBeVip || (!isLogin && couldBeVip)) {
            updateLoginState();
        }
    }

    MineDataLoader infoLoader;
    BaseState normalState;
    BaseState notLoginState;
    BaseState vipState;

    /**
     * Null until the first applyState; onContentChanged and the tap handlers dereference it
     * without a check.
     */
    BaseState currentState;
    LoginMode mode;

    /**
     * Maps the mode to one of the three prebuilt state objects and makes it repaint; a null mode
     * would throw at the switch.
     */
    private void applyState() {
        switch (mode) {
            case LOGIN_NOT:
                currentState = notLoginState;
                break;
            case LOGIN_NORMAL:
                currentState = normalState;
                break;
            case LOGIN_VIP:
                currentState = vipState;
                break;
        }
        currentState.refresh();
    }

    @Override
    public void onContentChanged(FollowCountInfo info) {
        // LogoutState drops the counts, while the logged-in states store and show them.
        currentState.onContentChanged(info);
    }

    @Override
    public void onClick(View view) {
        // Header taps go to the current state. Each of the four shortcut rows reports an event,
        // clicks its inner icon view, then opens its screen. Download and DIY open whatever the
        // login status, while uploads and likes go through openItem, which asks for login first.
        if (view.getId() == R.id.tv_mine_edit) {
            onEditClick();
        } else if (view.getId() == R.id.user_name_sex_layout ||
                view.getId() == R.id.personal_center_user_icon_layout) {
            onUserInfoClick();
        } else if (view.getId() == R.id.layout_mine_head) {
            onHeadClick();
        } else if (view.getId() == R.id.tv_mine_follow_count) {
            onFollowClick();
        } else if (view.getId() == R.id.tv_mine_follower_count) {
            onFollowerClick();
        } else if (view.getId() == R.id.my_download_layout) {
            EventReporter.onEvent(getContext(), 80000057,R.string.mine_my_download_click);
            // performClick runs the icon view's own click handling before the activity launch.
            findViewById(R.id.iv_my_download).performClick();
            MyDownloadActivity.launch(context);
        } else if (view.getId() == R.id.my_diy_layout) {
            EventReporter.onEvent(getContext(), 80000057,R.string.mine_my_diy_click);
            findViewById(R.id.iv_my_diy).performClick();
            MyDiyActivity.launch(context);
        } else if (view.getId() == R.id.my_upload_layout) {
            EventReporter.onEvent(getContext(), 80000057,R.string.mine_my_upload_click);
            findViewById(R.id.iv_my_upload).performClick();
            openItem(0);
        } else if (view.getId() == R.id.my_upvote_layout) {
            EventReporter.onEvent(getContext(), 80000057,R.string.mine_my_upvote_click);
            findViewById(R.id.iv_my_upvote).performClick();
            openItem(1);
        }
    }

    @Override
    public void onEvent(String type, Bundle bundle) {
        // resetLoaded runs before updateLoginState, which reads VipInfoFetcher.loaded to choose
        // between the saved preference flags and a fresh checkVip.
        if ("event_login_state_change".equals(type)) {
            VipInfoFetcher.resetLoaded();
            updateLoginState();
        } else if ("event_userinfo_update".equals(type)) {
            // Re-applies the same mode only to repaint name and avatar and to reload counts.
            setMode(mode);
        } else if ("event_follower".equals(type) || "event_destroy".equals(type)
                ) {
            // Reloads counts only, without repainting the state.
            infoLoader.load(getContext());
        }
    }

    /**
     * These five handlers only delegate, so the same tap acts differently per state: edit starts
     * login when logged out and opens the profile editor when logged in.
     */
    public void onEditClick() {
        currentState.onEditClick();
    }

    public void onUserInfoClick() {
        currentState.onUserInfoClick();
    }

    public void onHeadClick() {
        currentState.onHeadClick();
    }

    public void onFollowClick() {
        currentState.onFollowClick();
    }

    public void onFollowerClick() {
        currentState.onFollowerClick();
    }

    /**
     * Removes the bus registrations and the subscription, so a header that left the screen stops
     * hearing events.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventCenter.getInstance().unregister("event_login_state_change", this);
        EventCenter.getInstance().unregister("event_userinfo_update", this);
        EventCenter.getInstance().unregister("event_follower", this);
        EventCenter.getInstance().unregister("event_destroy", this);
        // Registration and subscription happen only in initViews, so a header attached again after
        // this no longer receives events or VipInfo posts.
        vipSubscription.dispose();
    }

    /**
     * Selected by setMode and mapped to a state object in applyState.
     */
    enum LoginMode {
        LOGIN_VIP, LOGIN_NORMAL, LOGIN_NOT
    }

    Disposable vipSubscription;

    /** VIP图标 */
    ImageView vipIconView;
    /** 我的下载布局 */
    View downloadLayout;
    /** 我的个性布局 */
    View diyLayout;
    /** 我上传的布局 */
    View uploadLayout;
    /** 我喜欢的布局 */
    View upvoteLayout;


    /**
     *
     * @param type 0表示我上传的 1表示我喜欢的
     */
    private void openItem(final int type) {
        // When logged out, the anonymous callback keeps type, so the same tab opens after login
        // once the callback's own onLoggedIn work has run.
        if (LoginManager.getInstance().isLogin()) {
            MineItemView.startPersonalCenter(context, type);
        } else {
            LoginHelper.loginWithCallback(getContext(), new LoginHelper.LoginCallback(getContext()) {
                @Override
                public void onLoggedIn() {
                    super.onLoggedIn();
                    MineItemView.startPersonalCenter(MineHead.this.context, type);
                }
            });
        }
    }
}
