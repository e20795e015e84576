/*
 * Logged-in, non-VIP look of the profile header, with its tap handling. refresh shows the follow
 * counts, nickname and avatar and the VIP recommendation, and hides the VIP badge and duration
 * block. The latest FollowCountInfo is kept, so each refresh redraws the counts. Taps open the
 * profile editor, the personal center, the follow and follower lists, or VIP purchase. VipState
 * wraps its own instance and runs this refresh before drawing over it, so changes here also show
 * in VIP mode.
 */
package com.dalneno.foregroundpaper.mainbundle.mine.state;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu91.account.login.LoginManager;
import com.baidu91.account.login.model.UserInfo;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.FPPersonalInformationActivity;
import com.dalneno.foregroundpaper.mainbundle.mine.MineItemView;
import com.dalneno.foregroundpaper.mainbundle.mine.util.AvatarLoader;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.FollowerListActivity;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;
import com.dalneno.videopaper.activity.model.FollowCountInfo;

import felinkad.util.DensityUtils;

public class NormalLoginState extends BaseState {

    /**
     * Also binds the purchase button. VipState builds a second instance on the same header, and
     * setOnClickListener replaces any earlier listener, so the button calls the instance built
     * last; both do the same thing.
     */
    public NormalLoginState(View view) {
        super(view);
        editButton = view.findViewById(R.id.tv_mine_edit);
        userNameView = view.findViewById(R.id.user_name);
        userIconView = view.findViewById(R.id.user_icon);
        followInfoLayout = view.findViewById(R.id.layout_follow_info);
        followCountView = view.findViewById(R.id.tv_mine_follow_count);
        followerCountView = view.findViewById(R.id.tv_mine_follower_count);
        headLayout = view.findViewById(R.id.layout_mine_head);
        infoLayout = view.findViewById(R.id.layout_mine_info);
        vipRecommendLayout = view.findViewById(R.id.layout_mine_head_vip_recommend);
        vipIconView = view.findViewById(R.id.user_icon_vip);
        vipUserIdView = view.findViewById(R.id.tv_vip_user_id);
        userInfoLayout = view.findViewById(R.id.layout_mine_head_userinfo);
        vipInfoLayout = view.findViewById(R.id.vip_info_layout);
        purchaseVipButton = view.findViewById(R.id.tv_mine_purchase_vip);
        purchaseVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.onEvent(rootView.getContext(), 80000056, rootView.getContext().getResources().getString(R.string.mine_vip_clicked));
                openVipCharge();
            }
        });
    }

    /**
     * Null until the first onContentChanged, so the counts show 0 until then. Each instance has
     * its own copy, so MineHead's normal state and VipState's inner one only hold counts delivered
     * while they were current.
     */
    FollowCountInfo info;
    TextView editButton;
    TextView followCountView;
    TextView followerCountView;
    TextView userNameView;
    ImageView userIconView;
    LinearLayout followInfoLayout;
    LinearLayout headLayout;
    LinearLayout infoLayout;
    FrameLayout vipRecommendLayout;
    ImageView vipIconView;
    TextView vipUserIdView, purchaseVipButton;
    RelativeLayout userInfoLayout, vipInfoLayout;

    @Override
    public void refresh() {
        // The name is first set to the app name here, then replaced below by the nickname when
        // user info exists.
        followInfoLayout.setVisibility(View.VISIBLE);
        editButton.setBackground(rootView.getResources().getDrawable(R.drawable.mine_edit_btn_normal_bg));
        editButton.setTextColor(rootView.getResources().getColor(R.color.color_mine_user_name));
        editButton.setText(R.string.mine_go_edit);
        headLayout.setBackgroundResource(R.drawable.mine_header_bg);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userInfoLayout.getLayoutParams();
        params.topMargin = DensityUtils.dipToPx(rootView.getContext(), 0.0F);
        infoLayout.setBackground(null);
        vipRecommendLayout.setVisibility(View.VISIBLE);
        userNameView.setText(rootView.getResources().getString(R.string.app_name));
        userNameView.setTextColor(rootView.getResources().getColor(R.color.color_mine_user_name));
        refreshFollowCounts();// init data

        // Falls back to the app name when LoginManager has no user info.
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        if (userInfo != null) {
            userNameView.setText(userInfo.nickName);
        } else {
            userNameView.setText(rootView.getResources().getString(R.string.app_name));
        }
        AvatarLoader.loadAvatar(rootView.getContext(), userIconView);
        // The VIP parts are hidden here; VipState shows them again after calling this method.
        vipIconView.setVisibility(View.GONE);
        vipUserIdView.setVisibility(View.GONE);
        vipInfoLayout.setVisibility(View.GONE);
    }

    /**
     * A null info formats both counts as 0, so before any data the follow and follower templates
     * are both filled with 0. White text is set here so the colour is right whichever state
     * called.
     */
    private void refreshFollowCounts() {
        int followCount = info == null ? 0 : info.followCount;
        int followerCount = info == null ? 0 : info.followerCount;

        followCountView.setText(String.format(rootView.getContext().getResources().getString(R.string.mine_follow_count), followCount));
        followCountView.setTextColor(rootView.getResources().getColor(R.color.white));
        followerCountView.setText(String.format(rootView.getContext().getResources().getString(R.string.mine_follower_count), followerCount));
        followerCountView.setTextColor(rootView.getResources().getColor(R.color.white));
    }

    @Override
    public void onEditClick() {
        openPersonalInfo();
    }

    @Override
    public void onUserInfoClick() {
        MineItemView.startPersonalCenter(rootView.getContext(), 0);
    }

    @Override
    public void onFollowClick() {
        // open_type 1 opens the list for the follow count, and 0, in onFollowerClick, the one for
        // followers. Both pass the current user's id and use NEW_TASK so the start also works from
        // a non-Activity context.
        EventReporter.onEvent(rootView.getContext(), 80000057, R.string.mine_follow_click);
        Intent intent = new Intent(rootView.getContext(), FollowerListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("open_type", 1);
        intent.putExtra("uid", LoginManager.getInstance().getUserId(rootView.getContext()));
        rootView.getContext().startActivity(intent);
    }

    @Override
    public void onFollowerClick() {
        EventReporter.onEvent(rootView.getContext(), 80000057, R.string.mine_follower_click);
        Intent intent = new Intent(rootView.getContext(), FollowerListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("open_type", 0);
        intent.putExtra("uid", LoginManager.getInstance().getUserId(rootView.getContext()));
        rootView.getContext().startActivity(intent);
    }

    @Override
    public void onHeadClick() {

    }

    @Override
    public void onContentChanged(FollowCountInfo info) {
        // Only the counts repaint; the rest of the header stays as drawn.
        this.info = info;
        refreshFollowCounts();
    }

    public void openVipCharge() {
        // Always passes 1, whereas VipState.onHeadClick passes 0 or 1 depending on the tier.
        VipChargeActivity.launch(rootView.getContext(), 1);
    }

    private void openPersonalInfo() {
        // Requires an Activity context and a non-null UserInfo, since both are used directly; the
        // numeric uid is passed as a string.
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        FPPersonalInformationActivity.launch((Activity) rootView.getContext(), userInfo.nickName, userInfo.avatarUrl,
                userInfo.sign, String.valueOf(userInfo.uid));
    }
}
