/*
 * Lists users page by page for a profile: either its followers or the users it follows, with a
 * follow button on each row. onCreate reads the extras, builds an adapter whose loadData fetches
 * each page through VideoDetailLoader, and wires up the empty and retry view and the row clicks.
 * bindUser draws a row from its UserBean. onFollowClicked flips the follow state on a worker
 * thread, writes the new state into that same bean and redraws the list, so the button always
 * reflects the bean.
 */
package com.dalneno.foregroundpaper.mainbundle.personalcenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.bean.UserBean;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.ThreadPool;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** A user's followers (extra open_type 0) or the users the user follows (open_type 1), extra uid. */
public class FollowerListActivity extends BaseAppCompatActivity {
    private long uid;
    private int openType;
    private EnhanceRecyclerAdapter<UserBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follower_list);
        // Missing extras give uid 0 and open type 0, which lists followers.
        uid = getIntent().getLongExtra("uid", 0);
        openType = getIntent().getIntExtra("open_type", 0);

        LoadingToolbarHelper.setUp(this, getString(openType == 1 ? R.string.follower_list_title_following
                : R.string.follower_list_title_followers), true);

        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EnhanceRecyclerAdapter<UserBean>(this, R.layout.item_follower_user, true) {
            @Override
            protected DataResult<UserBean> loadData(Bundle args) {
                // The page comes from the adapter's own pageIndex and pageSize fields, so the same
                // call serves the first load and later pages.
                return VideoDetailLoader.loadFollowerList(mContext, uid, openType, pageIndex, pageSize);
            }

            @Override
            protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
                bindUser(holder, getItem(position));
            }
        };
        LoadStateView loadStateView = findViewById(R.id.load_state_view);
        loadStateView.setNothingTip(getString(R.string.follower_list_empty));
        loadStateView.setNothingButtonVisibility(View.GONE);
        // Retry repeats the same refresh(null) that starts the first load at the end of onCreate.
        loadStateView.setOnRetryListener(() -> adapter.refresh(null));
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, null));
        // Tapping a row opens that user's profile. The follow button gets its own view listener
        // below, which toggles following.
        adapter.setOnItemClickListener((parent, view, position, viewType) ->
                PersonalCenterMainActivity.launch(FollowerListActivity.this, adapter.getItem(position).userId));
        adapter.setOnItemViewClickListener(R.id.follower_follow_btn, (parent, view, position, viewId) ->
                onFollowClicked(adapter.getItem(position)));
        list.setAdapter(adapter);
        adapter.refresh(null);
    }

    private void bindUser(BaseRecyclerViewHolder holder, UserBean user) {
        holder.setImage(R.id.follower_avatar, user.avatarUrl, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
        holder.setText(R.id.follower_name, user.nickname);
        holder.setText(R.id.follower_summary, user.summary);
        // The button is hidden on the row whose userId equals the logged-in user's id.
        holder.setVisibility(R.id.follower_follow_btn, user.userId == LoginHelper.getUserId(this) ? View.GONE : View.VISIBLE);
        // Any non-zero followState counts as followed. The button then shows the already-followed
        // text on the gray background; otherwise it offers to follow on the red one.
        holder.setText(R.id.follower_follow_btn, getString(user.followState != 0
                ? R.string.personal_center_already_follow_with_interest : R.string.personal_center_follow_with_interest));
        holder.getView(R.id.follower_follow_btn).setBackgroundResource(user.followState != 0
                ? R.drawable.personal_center_gray_btn : R.drawable.personal_center_red_btn);
    }

    private void onFollowClicked(final UserBean user) {
        if (!LoginHelper.isLoggedIn()) {
            // Without a login, this only opens the login flow and returns. The tap is not replayed
            // afterwards, so the user taps again once logged in.
            LoginHelper.loginWithCallback(this, new LoginHelper.LoginCallback(this));
            return;
        }
        ThreadPool.execute(() -> {
            // The state is read once, before the request, so the chosen request and the state
            // written back after it always agree.
            final boolean following = user.followState != 0;
            final boolean done = following ? VideoDetailLoader.unfollow(AppContext.getContext(), user.userId + "")
                    : VideoDetailLoader.follow(AppContext.getContext(), user.userId + "");
            AppContext.runOnUiThread(() -> {
                if (done) {
                    // Example: a followState of 1 sends unfollow; on success it becomes 0, and the
                    // redrawn button offers to follow again in red. The whole list is redrawn, not
                    // just this row.
                    user.followState = following ? 0 : 1;
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the bean keeps its state and a network toast is shown.
                    ToastUtil.show(FollowerListActivity.this, R.string.net_break_check);
                }
            });
        });
    }
}
