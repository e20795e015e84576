/*
 * Signed-out look of the profile header. refresh resets the shared header views to a guest
 * appearance and hides the follow counts and the VIP duration block, while edit and user-info taps
 * start login. It finds the same view ids the other states use inside the header it is given, so
 * refresh has to reset every property another state may have changed. Counts, head taps and follow
 * taps are ignored.
 */
package com.dalneno.foregroundpaper.mainbundle.mine.state;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.videopaper.activity.model.FollowCountInfo;

import felinkad.util.DensityUtils;

public class LogoutState extends BaseState {

    /**
     * The view must already hold the inflated header; a missing id leaves a field null, and
     * refresh then throws.
     */
    public LogoutState(View view) {
        super(view);
        editButton = view.findViewById(R.id.tv_mine_edit);
        userNameView = view.findViewById(R.id.user_name);
        userIconView = view.findViewById(R.id.user_icon);
        followInfoLayout = view.findViewById(R.id.layout_follow_info);
        headLayout = view.findViewById(R.id.layout_mine_head);
        infoLayout = view.findViewById(R.id.layout_mine_info);
        vipRecommendLayout = view.findViewById(R.id.layout_mine_head_vip_recommend);
        vipIconView = view.findViewById(R.id.user_icon_vip);
        vipUserIdView = view.findViewById(R.id.tv_vip_user_id);
        userInfoLayout = view.findViewById(R.id.layout_mine_head_userinfo);
        vipInfoLayout = view.findViewById(R.id.vip_info_layout);
    }

    TextView editButton;
    TextView userNameView;
    ImageView userIconView;
    LinearLayout followInfoLayout;
    LinearLayout headLayout;
    LinearLayout infoLayout;
    FrameLayout vipRecommendLayout;
    ImageView vipIconView;
    TextView vipUserIdView;
    RelativeLayout userInfoLayout, vipInfoLayout;

    @Override
    public void refresh() {
        // Undoes what VipState sets: the badge is hidden, the button and name colours return to
        // the normal ones, and the info background is cleared.
        vipIconView.setVisibility(View.GONE);
        userIconView.setImageResource(R.drawable.launcher_menu_presonal_user_icon);
        editButton.setTextColor(rootView.getResources().getColor(R.color.color_mine_user_name));
        editButton.setBackground(rootView.getResources().getDrawable(R.drawable.mine_edit_btn_normal_bg));
        userNameView.setTextColor(rootView.getResources().getColor(R.color.color_mine_user_name));
        userNameView.setText(R.string.mine_not_login_yet);
        editButton.setText(R.string.mine_go_login);
        followInfoLayout.setVisibility(View.GONE);
        headLayout.setBackgroundResource(R.drawable.mine_header_bg);
        infoLayout.setBackground(null);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userInfoLayout.getLayoutParams();
        // Sets a 0 dp top margin in place of VipState's 15 dp; the params object is changed in
        // place.
        params.topMargin = DensityUtils.dipToPx(rootView.getContext(), 0.0F);
        // The VIP recommendation block is shown to signed-out users too, as in normal mode.
        vipRecommendLayout.setVisibility(View.VISIBLE);
        vipUserIdView.setVisibility(View.GONE);
        vipInfoLayout.setVisibility(View.GONE);
    }

    @Override
    public void onContentChanged(FollowCountInfo info) {

    }

    @Override
    public void onEditClick() {
        // Both taps start login with a plain LoginCallback. Unlike MineHead.openItem, no follow-up
        // action is attached to it.
        LoginHelper.loginWithCallback(rootView.getContext(), new LoginHelper.LoginCallback(
                rootView.getContext()));
    }

    @Override
    public void onUserInfoClick() {
        LoginHelper.loginWithCallback(rootView.getContext(), new LoginHelper.LoginCallback(
                rootView.getContext()));
    }

    @Override
    public void onHeadClick() {

    }

    @Override
    public void onFollowClick() {

    }

    @Override
    public void onFollowerClick() {

    }
}
