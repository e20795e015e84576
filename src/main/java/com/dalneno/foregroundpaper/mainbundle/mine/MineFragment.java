/*
 * Builds the "mine" tab: a header view, a set of entries that each log an analytics event and open
 * a screen, and an unread-message badge. The header refreshes on every resume and whenever an
 * EventBus account event with action changeAccountInfo arrives. For that, the fragment registers
 * in initViews and unregisters in onDestroy. The badge check runs on the thread pool, and its
 * result is applied on the UI thread. The message centre and order list need a login: when logged
 * out, they start the login flow and open the screen from the login callback.
 */
package com.dalneno.foregroundpaper.mainbundle.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.FPGiftActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.FPMainActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.FPUsageGuideActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.config.FPSavedComposeConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.setting.FPSettingActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.setting.FPSwitchActivity;
import com.dalneno.foregroundpaper.mainbundle.controller.share.ShareController;
import com.dalneno.foregroundpaper.mainbundle.event.AccountChangeEvent;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.message.MessageCenterActivity;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import com.dalneno.foregroundpaper.mainbundle.vip.VipOrderListActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.LocalPicActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import felinkad.app.AppContext;
import felinkad.util.CommonUtils;
import felinkad.util.ThreadPool;

/**
 * @Description " 我的 TAB "
 */

public class MineFragment extends Fragment implements View.OnClickListener{

    /**
     * Refreshed on resume and on account events; it is null until onCreateView has run.
     */
    private MineHead headView;
    /**
     * Shown or hidden by showMessageBadge, using the result of refreshMessageBadge.
     */
    private View messageBadge;

    /**
     * Inflates without attaching to the container, then wires click listeners and registers with
     * EventBus through initViews.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fp_fragment_main_mine, container, false);
        initViews(view);
        return view;
    }

    /**
     * Runs on every return to the tab, so the header and badge pick up changes made while another
     * screen was in front.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(headView != null) {
            headView.refresh();
        }
        refreshMessageBadge();
    }

    /**
     * Pairs with the registration in initViews; after this, the fragment receives no more account
     * events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化视图
     */
    private void initViews(View view) {
        headView = view.findViewById(R.id.view_minehead);
        messageBadge = view.findViewById(R.id.tv_message_badge);

        view.findViewById(R.id.local_album_layout).setOnClickListener(this);
        view.findViewById(R.id.transparent_compose_layout).setOnClickListener(this);
        view.findViewById(R.id.function_switch_layout).setOnClickListener(this);
        view.findViewById(R.id.message_layout).setOnClickListener(this);
        view.findViewById(R.id.order_layout).setOnClickListener(this);
        view.findViewById(R.id.my_gift_layout).setOnClickListener(this);
        view.findViewById(R.id.tutorial_layout).setOnClickListener(this);
        view.findViewById(R.id.share_layout).setOnClickListener(this);
        view.findViewById(R.id.settings_layout).setOnClickListener(this);

        // This check stops a second onCreateView on the same fragment instance from registering
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Dispatches by view id. Every entry logs the same event id 80000057 with a label resource
     * naming the entry, then opens its screen. Views with any other id do nothing.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.local_album_layout) {
            EventReporter.onEvent(getContext(), 80000057, R.string.mine_local_album_click);
            openLocalAlbum();

        } else if(view.getId() == R.id.transparent_compose_layout) {
            EventReporter.onEvent(getContext(), 80000057, R.string.mine_transparent_compose_clicked);
            openTransparentCompose();

        } else if(view.getId() == R.id.function_switch_layout){
            EventReporter.onEvent(getContext(), 80000057, R.string.mine_function_switch_clicked);
            openFunctionSwitch();

        } else if(view.getId() == R.id.message_layout) {
            EventReporter.onEvent(getContext(), 80000057, R.string.mine_my_message_click);
            openMessageCenter();

        } else if(view.getId() == R.id.order_layout) {
            EventReporter.onEvent(getContext(), 80000057, R.string.mine_my_order_clicked);
            openOrderList();

        } else if(view.getId() == R.id.my_gift_layout) {
            EventReporter.onEvent(getContext(), 80000057, R.string.mine_my_gift_clicked);
            openGift();

        } else if(view.getId() == R.id.tutorial_layout) {
            EventReporter.onEvent(getContext(), 80000057, R.string.mine_tutorial_clicked);
            openUsageGuide();

        } else if(view.getId() == R.id.share_layout) {
            EventReporter.onEvent(getContext(), 80000057, R.string.mine_share_clicked);
            openShare();

        } else if(view.getId() == R.id.settings_layout) {
            EventReporter.onEvent(getContext(), 80000057, R.string.mine_settings_clicked);
            openSettings();
        }
    }

    /**
     * 刷新消息图标
     */
    private void refreshMessageBadge() {
        // Read once here, so the pool thread uses the activity that was attached when the refresh
        // started.
        final Context context = getActivity();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // This check blocks, hence the pool thread; the result is posted back because
                // views may only change on the UI thread.
                final boolean hasNewMessages = VideoDetailLoader.hasNewMessages(context);
                AppContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessageBadge(hasNewMessages);
                    }
                });
            }
        });
    }

    /**
     * 显示消息未读图标
     */
    private void showMessageBadge(boolean canShow) {
        // GONE rather than INVISIBLE, so a hidden badge takes no layout space.
        if(canShow) {
            messageBadge.setVisibility(View.VISIBLE);
        } else {
            messageBadge.setVisibility(View.GONE);
        }
    }

    /**
     * 本地相册
     */
    private void openLocalAlbum() {
        LocalPicActivity.start(getActivity(), false);
    }

    /**
     * 透明合成
     */
    private void openTransparentCompose() {
        FPSavedComposeConfigActivity.start((Activity) getContext());
    }

    /**
     * 功能开关
     */
    private void openFunctionSwitch() {
        FPSwitchActivity.start(getContext());
    }

    /**
     * 消息中心
     */
    private void openMessageCenter() {
        // When logged in, the message centre opens at once. Otherwise the login flow starts, and
        // the screen opens only from onLoggedIn.
        if (LoginManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
            CommonUtils.startActivity(getActivity(), intent);
        } else {
            LoginHelper.loginWithCallback(getContext(), new LoginHelper.LoginCallback(getContext()){
                @Override
                public void onLoggedIn() {
                    super.onLoggedIn();
                    // The activity is looked up through MineFragment.this when the login finishes,
                    // not when the tap happened.
                    Intent intent = new Intent(MineFragment.this.getActivity(), MessageCenterActivity.class);
                    CommonUtils.startActivity(MineFragment.this.getActivity(), intent);
                }
            });
        }
    }

    /**
     * 我的订单
     */
    private void openOrderList() {
        // Uses the same login gate as openMessageCenter, here for the VIP order list.
        if (LoginManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getActivity(), VipOrderListActivity.class);
            CommonUtils.startActivity(getContext(), intent);
        } else {
            LoginHelper.loginWithCallback(getContext(), new LoginHelper.LoginCallback(getContext()) {
                @Override
                public void onLoggedIn() {
                    super.onLoggedIn();
                    Intent intent = new Intent(MineFragment.this.getActivity(), VipOrderListActivity.class);
                    CommonUtils.startActivity(MineFragment.this.getContext(), intent);
                }
            });
        }
    }

    /**
     * 我的礼品
     */
    private void openGift() {
        FPGiftActivity.start(getActivity());
    }

    /**
     * 使用教程
     */
    private void openUsageGuide() {
        FPUsageGuideActivity.start(getActivity());
    }

    /**
     * 分享应用
     */
    private void openShare() {
        // Hosts other than FPMainActivity share nothing; the tap only logs the analytics
        // event.
        if(getActivity() != null && getActivity() instanceof FPMainActivity) {
            ((FPMainActivity)getActivity()).shareApp(ShareController.TYPE_APP);
        }
    }

    /**
     * 应用设置
     */
    private void openSettings() {
        FPSettingActivity.start(getActivity());
    }

    /**
     * 用户信息变化事件通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountInfoChange(AccountChangeEvent event) {
        // ThreadMode.MAIN delivers this on the UI thread, so the header can be refreshed directly.
        // Actions other than changeAccountInfo are ignored.
        if(event.getAction().equals("changeAccountInfo")) {
            if(headView != null) {
                headView.refresh();
            }
        }
    }
}
