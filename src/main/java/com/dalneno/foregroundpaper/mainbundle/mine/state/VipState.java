/*
 * VIP look of the profile header, drawn on top of a NormalLoginState that shares the same views.
 * refresh lets that inner state draw the logged-in header, then switches colours, badge,
 * background and margin to VIP. When logged in it also fetches VipInfo on a ThreadPool thread; the
 * result is stored, and the expiry text and the general or super artwork are applied on the main
 * thread. Counts and most taps go to the inner state, while a head tap opens VIP renewal once some
 * VipInfo has been fetched.
 */
package com.dalneno.foregroundpaper.mainbundle.mine.state;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;
import com.dalneno.foregroundpaper.mainbundle.vip.VipInfo;
import com.dalneno.foregroundpaper.mainbundle.vip.VipInfoFetcher;
import com.dalneno.videopaper.activity.model.FollowCountInfo;

import felinkad.app.AppContext;
import felinkad.util.DensityUtils;
import felinkad.util.ThreadPool;

public class VipState extends BaseState {

    public VipState(View view) {
        super(view);
        // Shares this header's views, so its refresh, its count storage and its taps are reused
        // here.
        normalState = new NormalLoginState(view);
        editButton = view.findViewById(R.id.tv_mine_edit);
        userNameView = view.findViewById(R.id.user_name);
        followInfoLayout = view.findViewById(R.id.layout_follow_info);
        followCountView = view.findViewById(R.id.tv_mine_follow_count);
        followerCountView = view.findViewById(R.id.tv_mine_follower_count);
        headLayout = view.findViewById(R.id.layout_mine_head);
        infoLayout = view.findViewById(R.id.layout_mine_info);
        vipRecommendLayout = view.findViewById(R.id.layout_mine_head_vip_recommend);
        vipIconView = view.findViewById(R.id.user_icon_vip);
        vipUserIdView = view.findViewById(R.id.tv_vip_user_id);
        userInfoLayout = view.findViewById(R.id.layout_mine_head_userinfo);
        expiredTimeView = view.findViewById(R.id.tv_vip_expired_time);
        vipInfoLayout = view.findViewById(R.id.vip_info_layout);
    }

    NormalLoginState normalState;
    TextView editButton;
    TextView followCountView;
    TextView followerCountView;
    TextView userNameView;
    LinearLayout followInfoLayout;
    LinearLayout headLayout;
    LinearLayout infoLayout;
    FrameLayout vipRecommendLayout;
    ImageView vipIconView;
    TextView vipUserIdView;
    RelativeLayout userInfoLayout, vipInfoLayout;
    TextView expiredTimeView;


    @Override
    public void refresh() {
        // This must run first: the normal refresh hides the badge and duration block and sets
        // colours and a 0 dp margin, which the lines below then override.
        normalState.refresh();
        vipIconView.setVisibility(View.VISIBLE);
        editButton.setTextColor(rootView.getResources().getColor(R.color.mine_head_vip_text));
        editButton.setBackground(rootView.getResources().getDrawable(R.drawable.mine_edit_btn_vip_bg));
        userNameView.setTextColor(rootView.getResources().getColor(R.color.color_mine_user_name_vip));
        headLayout.setBackgroundResource(R.drawable.mine_header_bg);

        infoLayout.setBackground(rootView.getResources().getDrawable(R.drawable.ic_mine_vip_recommend));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userInfoLayout.getLayoutParams();
        // Sets a 15 dp top margin for the VIP layout; the other two states reset it to 0.
        params.topMargin = DensityUtils.dipToPx(rootView.getContext(), 15.0F);
        vipRecommendLayout.setVisibility(View.GONE);
        followCountView.setTextColor(rootView.getResources().getColor(R.color.white));
        followerCountView.setTextColor(rootView.getResources().getColor(R.color.white));
        vipUserIdView.setVisibility(View.GONE);
        vipInfoLayout.setVisibility(View.VISIBLE);

        // The fetch starts only when logged in, and it runs again on every refresh.
        if (LoginManager.getInstance().isLogin()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                        // A null result leaves vipInfo and the views as the previous fetch left
                        // them.
                        final VipInfo info = new VipInfoFetcher().fetchVipInfo(rootView.getContext());
                        if (info != null) {
                            // Stored before the post, so onHeadClick can use it even when the
                            // posted task returns early.
                            vipInfo = info;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Another state took the header meanwhile: its views stay as it drew them.
                                    if (vipInfoLayout.getVisibility() != View.VISIBLE) {
                                        return;
                                    }
                                    // notSuper picks the tier: true uses the general expiry
                                    // template with generalTerm, false uses the super template
                                    // with superTerm.
                                    String expiredTimeText = String.format(rootView.getContext().getResources().getString(info.notSuper ? R.string.mine_vip_expired_time : R.string.mine_super_vip_expired_time),
                                            info.notSuper ? info.generalTerm : info.superTerm);
                                    expiredTimeView.setText(expiredTimeText);
                                    // The info background and the badge image follow the same tier
                                    // choice. The general tier gets a plain colour behind the
                                    // duration block, the super tier a drawable.
                                    infoLayout.setBackgroundResource(info.notSuper ? R.drawable.ic_mine_vip_recommend : R.drawable.ic_mine_super_vip_recommend);
                                    vipIconView.setImageResource(info.notSuper ? R.drawable.ic_mine_vip_small_icon : R.drawable.ic_mine_super_vip_small_icon);
                                    if (info.notSuper) {
                                        vipInfoLayout.setBackgroundColor(AppContext.get().getResources().getColor(R.color.vip_duration_bg));
                                    } else {
                                        vipInfoLayout.setBackgroundResource(R.drawable.vip_super_duration_bg);
                                    }
                                }
                            });
                        }
                }
            });

        }
    }

    /**
     * Created without a Looper argument, so it posts to the thread that builds this state, which
     * is the thread running MineHead.initViews.
     */
    Handler mainHandler=new Handler();

    @Override
    public void onContentChanged(FollowCountInfo info) {
        // Counts go to the inner state, which sets the count views' text.
        normalState.onContentChanged(info);
    }

    /**
     * Null until a fetch returns a non-null result, then kept across refreshes, including after
     * the mode leaves VIP.
     */
    private VipInfo vipInfo;

    @Override
    public void onEditClick() {
        normalState.onEditClick();
    }

    @Override
    public void onUserInfoClick() {
        normalState.onUserInfoClick();
    }

    @Override
    public void onFollowClick() {
        normalState.onFollowClick();
    }

    @Override
    public void onFollowerClick() {
        normalState.onFollowerClick();
    }

    @Override
    public void onHeadClick() {
        // Does nothing until a VipInfo has been fetched. After that it opens the charge screen
        // with 0 for the general tier and 1 for the super tier, using the application context.
        if (vipInfo != null) {

            EventReporter.onEvent(rootView.getContext(), 80000056, rootView.getContext().getResources().getString(R.string.mine_vip_renew_clicked));

            VipChargeActivity.launch(AppContext.get(), vipInfo.notSuper?0:1);
        }
    }
}
