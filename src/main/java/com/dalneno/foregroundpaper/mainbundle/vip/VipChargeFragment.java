/*
 * Runs the membership purchase screen: a header with avatar, name and membership status, a
 * ViewPager of two charge tabs, a charge button and a tappable protocol line. setupViews, reached
 * from initViews, fills the fragments list and wires up the pager and tabs, and it relies on the
 * view fields bound in createView. On each resume, a logged-in user sees a placeholder status
 * while VipChargePresenter fetches membership data and answers through onVipInfoChanged or
 * onVipInfoError. currentTab is moved by the page listener, and updateChargeButton and
 * onChargeClicked use it to reach the visible tab's fragment.
 */
package com.dalneno.foregroundpaper.mainbundle.vip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu91.account.login.LoginManager;
import com.baidu91.account.login.model.UserInfo;
import com.dalneno.corelib.analytics.EventReporter;
import felinkad.app.AppContext;
import felinkad.dialog.TipDialog;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.activity.CommonWebViewActivity;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.fragment.GeneralVipChargeFragment;
import com.dalneno.foregroundpaper.mainbundle.fragment.SuperVipChargeFragment;
import com.dalneno.foregroundpaper.mainbundle.mine.util.AvatarLoader;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.mvp.BaseFragment;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;
import video.plugin.felink.com.lib_core_extend.mvp.callback.RequestError;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

public class VipChargeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These view references stay null until createView binds them, so any method that touches them
     * needs the view created first.
     */
    Toolbar toolbar;
    View backButton;
    EnhanceTabLayout tabLayout;
    ViewPager viewPager;
    SwipeRefreshLayout swipeRefresh;

    ImageView userHead;
    ImageView vipIcon;
    TextView userName;
    TextView loginText;
    TextView expireText;
    View vipInfoLayout;
    TextView protocolText;
    TextView chargeButton;

    /**
     * setupViews fills this list with the general tab at index 0 and the super tab at index 1, so
     * list indices match both pager positions and tab positions.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Index of the visible page, kept in step by onPageSelected and read to pick the fragment for
     * the button label and for the charge action.
     */
    private int currentTab = 0;
    /**
     * This stored tab is the default. initViews replaces it whenever the fragment has arguments.
     */
    private int tabIndex = UserPreferences.getInstance().getVipChargeDefaultTabIndex();

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so a subclass can supply another VipChargePresenter; the
        // narrower return type keeps the cast in onResume valid.
        return newPresenter();
    }

    protected VipChargePresenter newPresenter() {
        return new VipChargePresenter();
    }

    @Override
    protected View createView() {
        View view = View.inflate(getActivity(), R.layout.fragment_vip_charge, null);
        AppBarLayout appBar = view.findViewById(R.id.appbar_layout);
        toolbar = view.findViewById(R.id.toolbar);
        backButton = view.findViewById(R.id.toolbar_back);
        tabLayout = view.findViewById(R.id.tab_home);
        viewPager = view.findViewById(R.id.viewpaper_home);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);

        userHead = view.findViewById(R.id.img_user_head);
        vipIcon = view.findViewById(R.id.user_icon_vip);
        userName = view.findViewById(R.id.tv_user_name);
        loginText = view.findViewById(R.id.tv_login);
        expireText = view.findViewById(R.id.tv_expire_datetime);
        vipInfoLayout = view.findViewById(R.id.rl_vip_info_layout);
        protocolText = view.findViewById(R.id.tv_charge_protocol_view);
        chargeButton = view.findViewById(R.id.btn_charge_now);

        // The charge button, avatar, login text and the order and FAQ icons all route to onClick
        // below, which dispatches on the view id.
        chargeButton.setOnClickListener(this);
        userHead.setOnClickListener(this);
        loginText.setOnClickListener(this);
        view.findViewById(R.id.iv_order).setOnClickListener(this);
        view.findViewById(R.id.iv_faq).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initViews(ViewGroup rootView) {
        Bundle extras = getArguments();
        if (extras != null) {
            // If arguments exist but hold no EXTRA_TAB_INDEX entry, getInt yields 0, so the first
            // tab is chosen over the stored default.
            tabIndex = extras.getInt(VipChargeActivity.EXTRA_TAB_INDEX, 0);
        }
        setupViews();
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onResume() {
        // Login state is read again on every resume, so a login or logout made while another
        // screen was on top shows here on return.
        super.onResume();

        if (LoginManager.getInstance().isLogin()) {
            UserInfo userInfo = LoginManager.getInstance().getUserInfo();
            AvatarLoader.load(getContext(), userHead);
            vipIcon.setVisibility(View.GONE);
            userName.setText(userInfo.nickName);
            // Placeholder until the presenter's reply reaches onVipInfoChanged or onVipInfoError.
            // The cast below relies on createPresenter returning a VipChargePresenter.
            expireText.setText(R.string.vip_charge_no_membership);
            ((VipChargePresenter) presenter).loadVipInfo(getActivity());
        } else {
            userHead.setImageResource(R.drawable.ic_default_user_icon);
            userName.setText(R.string.vip_login_now);
            vipIcon.setVisibility(View.GONE);
            expireText.setText(R.string.vip_charge_login_first);
            // Drops any listener left by onVipInfoChanged, so after logout tapping the status no
            // longer opens the membership dialog.
            expireText.setOnClickListener(null);
            vipInfoLayout.setBackgroundResource(R.drawable.ic_mine_unlogin);
        }

        // Runs after both branches to set the status colour and to swap the name for the login
        // prompt.
        refreshLoginState();
    }

    /**
     * Logged in gives a white status, the name shown and the login text hidden; logged out gives a
     * grey status and the login text in place of the name.
     */
    private void refreshLoginState() {
        if (LoginManager.getInstance().isLogin()) {
            expireText.setTextColor(Color.WHITE);
            loginText.setVisibility(View.GONE);
            userName.setVisibility(View.VISIBLE);
        } else {
            expireText.setTextColor(Color.parseColor("#d8d8d8"));
            loginText.setVisibility(View.VISIBLE);
            userName.setVisibility(View.GONE);
        }
    }

    /**
     * Success callback from VipChargePresenter. The flags are saved first because
     * updateChargeButton at the end reads them back from UserPreferences; they are stored negated,
     * so notGeneral false means the user holds a general membership.
     */
    public void onVipInfoChanged(final VipInfo info) {
        UserPreferences.getInstance().setVip(!info.notGeneral);
        UserPreferences.getInstance().setSuperVip(!info.notSuper);

        // Login is checked again because it may have changed between the request sent in onResume
        // and this reply.
        if (LoginManager.getInstance().isLogin()) {
            UserInfo userInfo = LoginManager.getInstance().getUserInfo();
            AvatarLoader.load(getContext(), userHead);
            userName.setText(userInfo.nickName);
        } else {
            userHead.setImageResource(R.drawable.ic_default_user_icon);
            userName.setText(R.string.vip_login_now);
            vipIcon.setVisibility(View.GONE);
            expireText.setText(R.string.vip_charge_login_first);
            expireText.setOnClickListener(null);
        }

        // Super membership takes priority in the header. notSuper false shows the super term even
        // when a general one also exists; notSuper true with notGeneral false shows the general
        // term; both true shows the no-membership text on the plain background.
        if (info.notSuper) {
            if (info.notGeneral) {
                expireText.setText(R.string.vip_charge_no_membership);
                expireText.setOnClickListener(null);
                vipIcon.setVisibility(View.GONE);
                vipInfoLayout.setBackgroundResource(R.drawable.ic_mine_unlogin);
            } else {
                // The term string is formatted into the resource text and suffixed with " >", and
                // the listener then makes the status open the detail dialog.
                expireText.setText(getString(R.string.vip_charge_membership_duration, info.generalTerm) + " >");
                expireText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventReporter.onEvent(AppContext.getContext(), 82200001, R.string.vip_charge_view_validity);
                        showVipInfoDialog(info);
                    }
                });
                vipIcon.setVisibility(View.VISIBLE);
                vipIcon.setImageResource(R.drawable.ic_mine_vip_small_icon);
                vipInfoLayout.setBackgroundResource(R.drawable.ic_mine_login_bg);
            }
        } else {
            expireText.setText(getString(R.string.vip_super_charge_membership_duration, info.superTerm) + " >");
            expireText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showVipInfoDialog(info);
                }
            });
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.drawable.ic_mine_super_vip_small_icon);
            vipInfoLayout.setBackgroundResource(R.drawable.ic_mine_login_bg);
        }

        updateChargeButton();
    }

    /**
     * Builds the detail dialog from dialog_vip_info with one section per held tier. Super only
     * hides the general section and the divider; general only hides the super section and the
     * divider; both fills in the two terms and keeps the divider. A null info does nothing, and
     * the case of neither tier is not reached from onVipInfoChanged, which attaches the listener
     * only when a tier is held.
     */
    private void showVipInfoDialog(VipInfo info) {
        if (info != null) {
            View dialogView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.dialog_vip_info, null);
            if (!info.notSuper) {
                ((TextView) dialogView.findViewById(R.id.tv_super_vip_validity_term)).setText(info.superTerm);
                if (!info.notGeneral) {
                    ((TextView) dialogView.findViewById(R.id.tv_general_vip_status)).setText(R.string.vip_info_is_super_and_general_vip);
                    ((TextView) dialogView.findViewById(R.id.tv_general_vip_validity_term)).setText(info.generalTerm);
                } else {
                    dialogView.findViewById(R.id.layout_general_vip_info).setVisibility(View.GONE);
                    dialogView.findViewById(R.id.line_split).setVisibility(View.GONE);
                }
            } else {
                dialogView.findViewById(R.id.layout_super_vip_info).setVisibility(View.GONE);
                dialogView.findViewById(R.id.line_split).setVisibility(View.GONE);
                if (!info.notGeneral) {
                    ((TextView) dialogView.findViewById(R.id.tv_general_vip_status)).setText(R.string.vip_info_is_general_vip);
                    ((TextView) dialogView.findViewById(R.id.tv_general_vip_validity_term)).setText(info.generalTerm);
                }
            }

            // The positive callback opens the order list; the negative callback is empty.
            TipDialog dialog = new TipDialog(getActivity(), null, null, dialogView, getResources().getString(R.string.common_i_know), getResources().getString(R.string.common_view_more));
            dialog.setCancelable(true);
            dialog.setListener(new TipDialog.Listener() {
                @Override
                public void onPositiveClick(View v) {
                    VipOrderListActivity.start(AppContext.getContext());
                }

                @Override
                public void onNegativeClick(View v) {
                }
            });

            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * The label depends on the visible tab and the stored flag for that tier: renew if the user
     * already holds it, charge otherwise. For example, currentTab 1 (the super tab) with
     * isSuperVip true gives vip_renew_now. The size check skips the update while fragments is
     * still empty.
     */
    private void updateChargeButton() {
        if (fragments != null && currentTab < fragments.size()) {
            BaseFragment fragment = fragments.get(currentTab);
            if (fragment instanceof GeneralVipChargeFragment) {
                if (UserPreferences.getInstance().isVip()) {
                    chargeButton.setText(R.string.vip_renew_now);
                } else {
                    chargeButton.setText(R.string.vip_charge_now);
                }
            } else if (fragment instanceof SuperVipChargeFragment) {
                if (UserPreferences.getInstance().isSuperVip()) {
                    chargeButton.setText(R.string.vip_renew_now);
                } else {
                    chargeButton.setText(R.string.vip_charge_now);
                }
            }
        }
    }

    /**
     * Error callback from VipChargePresenter that replaces the placeholder status with a failure
     * text. The button label then rests on flags stored by an earlier success or by
     * VipCheckService.
     */
    public void onVipInfoError(RequestError error) {
        Log.e("vip", "vip info error");
        expireText.setText(R.string.common_request_fail);
        updateChargeButton();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The avatar and login text start a login only when logged out; when logged in they do
        // nothing.
        if (id == R.id.img_user_head || id == R.id.tv_login) {
            if (!LoginManager.getInstance().isLogin()) {
                LoginHelper.loginWithCallback(getActivity(), new LoginHelper.LoginCallback(getActivity()));
            }
        } else if (id == R.id.iv_order) {
            // Viewing orders needs a login; when logged out, the event and the opening of the list
            // are deferred to the login callback.
            if (LoginManager.getInstance().isLogin()) {
                EventReporter.onEvent(AppContext.getContext(), 82200001, R.string.vip_charge_view_order);
                VipOrderListActivity.start(AppContext.getContext());
            } else {
                LoginHelper.loginWithCallback(getActivity(), new LoginHelper.LoginCallback(getActivity()) {
                    @Override
                    public void onLoggedIn() {
                        // Keeps the base callback's own handling before opening the list.
                        super.onLoggedIn();
                        EventReporter.onEvent(AppContext.getContext(), 82200001, R.string.vip_charge_view_order);
                        VipOrderListActivity.start(AppContext.getContext());
                    }
                });
            }
        } else if (id == R.id.iv_faq) {
            EventReporter.onEvent(AppContext.getContext(), 82200001, R.string.vip_charge_view_faq);
            Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The same two extra keys carry the title and page address for the protocol link in
            // setupViews.
            intent.putExtra("common_title", getString(R.string.vip_charge_faq));
            intent.putExtra("webviewstrkey", "http://help.example/vipfaq.html");
            getActivity().startActivity(intent);
        } else if (id == R.id.btn_charge_now) {
            onChargeClicked();
        }
    }

    /**
     * Hands the purchase to the visible tab's fragment; any other fragment type is ignored, and
     * nothing happens when the tab index is out of range.
     */
    private void onChargeClicked() {
        if (fragments != null && currentTab < fragments.size()) {
            BaseFragment fragment = fragments.get(currentTab);
            if (fragment instanceof GeneralVipChargeFragment) {
                ((GeneralVipChargeFragment) fragment).startCharge();
            } else if (fragment instanceof SuperVipChargeFragment) {
                ((SuperVipChargeFragment) fragment).startCharge();
            }
        }
    }

    /**
     * Order matters here. Fragments are created before the tabs are added from their titles. The
     * adapter is set before selectTab so there is a page to move to, and the page listener is
     * attached before selectTab so a move updates currentTab and the button label.
     */
    private void setupViews() {

        LoadingToolbarHelper.setTitle(toolbar, getString(R.string.vip_charge_title));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // Adding general and then super fixes the tab order; onPageSelected treats position 0 as
        // the general tab and every other position as super.
        GeneralVipChargeFragment vipChargeFragment = new GeneralVipChargeFragment();
        vipChargeFragment.setTitle(getResources().getString(R.string.vip_charge_general_tab));
        fragments.add(vipChargeFragment);

        SuperVipChargeFragment superVipChargeFragment = new SuperVipChargeFragment();
        superVipChargeFragment.setTitle(getResources().getString(R.string.vip_charge_super_tab));
        fragments.add(superVipChargeFragment);

        int tabCount = fragments.size();
        for (int i = 0; i < tabCount; i++) {
            BaseFragment fragment = fragments.get(i);
            tabLayout.addTab(fragment.getTitle().toString());
            if (fragment instanceof SuperVipChargeFragment) {
                // Only the super tab gets the flag drawable.
                tabLayout.setTabFlag(i, R.drawable.super_vip_all_free_flag, 0);
            }
        }

        // A limit equal to the page count keeps every charge page alive when switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentTab = position;
                if (currentTab == 0) {
                    EventReporter.onEvent(AppContext.getContext(), 82200001,
                            R.string.vip_charge_view_vip_tab);
                    EventReporter.onEvent(AppContext.getContext(), 80000063, R.string.vip_charge_tab_view);
                } else {
                    EventReporter.onEvent(AppContext.getContext(), 82200001,
                            R.string.vip_charge_view_super_vip_tab);
                    EventReporter.onEvent(AppContext.getContext(), 80000063,
                            R.string.super_vip_charge_tab_view);
                }
                updateChargeButton();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        // The adapter shares the fragments list, so page positions equal list indices.
        MainPageAdapter adapter = new MainPageAdapter(getActivity().getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Keeps the tab indicator in step with swipes, while setupWithViewPager on the next line
        // links tab taps to pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        tabLayout.setupWithViewPager(viewPager);
        // currentTab is still 0 at this point; selectTab below then moves the pager to tabIndex.
        tabLayout.setCurrentTab(currentTab);

        // The refresh layout stays in the tree, but pull-to-refresh is turned off.
        swipeRefresh.setEnabled(false);
        selectTab(tabIndex);


        // The colour span and the click span both run from the first 《 in the text to its end, so
        // only that part is styled and tappable.
        String protocol = getString(R.string.vip_charge_protocol);
        SpannableString spannableString = new SpannableString(protocol);
        spannableString.setSpan(new ForegroundColorSpan(
                        Color.parseColor("#c9a567")),
                protocol.indexOf("《"),
                protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                EventReporter.onEvent(AppContext.getContext(), 82200001, R.string.vip_charge_view_protocol);
                Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                intent.putExtra("common_title", getString(R.string.vip_charge_protocol_mini));
                intent.putExtra("webviewstrkey", getResources().getString(R.string.vip_charge_protocol_url));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removes the default link underline, leaving only the colour span.
                ds.setUnderlineText(false);
            }
        }, protocol.indexOf("《"), protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(spannableString);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Ignores the call before createView has bound the pager, or when the index falls outside
     * fragments; with two tabs, an index of 2 or -1 leaves the page unchanged.
     */
    public void selectTab(int index) {
        if (viewPager == null || index >= fragments.size() || index < 0) {
            return;
        }
        viewPager.setCurrentItem(index);
    }
}
