/*
 * Horizontal strip of users, each with an avatar, a name and a follow button, plus a tip line that
 * callers can show or hide. Tapping a user opens that user's personal center. The follow button
 * runs toggleFollow, which asks for login first if needed, then calls VideoDetailLoader on the
 * thread pool. On success it flips the state on the UI thread and posts an EventCenter event. The
 * UserBean objects held by the adapter are the shared state, and a successful toggle changes them
 * in place.
 */
package com.dalneno.foregroundpaper.mainbundle.follow;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.bean.UserBean;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;

import java.util.List;

import felinkad.app.AppContext;
import felinkad.util.ThreadPool;

/** Header of the follows feed. */
public class FollowsSupermanView extends LinearLayout {
    private final TextView tipView;
    private final EnhanceRecyclerAdapter<UserBean> userAdapter;

    public FollowsSupermanView(Context context) {
        this(context, null);
    }

    public FollowsSupermanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true adds the layout's views as children of this
        // LinearLayout, which is why the findViewById calls below work on this view.
        LayoutInflater.from(context).inflate(R.layout.follows_superman_view, this, true);
        tipView = findViewById(R.id.follows_super_man_tip);
        RecyclerView list = findViewById(R.id.follows_super_man_list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        userAdapter = new EnhanceRecyclerAdapter<UserBean>(context, R.layout.follows_superman_user_item) {
            @Override
            protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
                UserBean user = getItem(position);
                holder.setImage(R.id.follows_super_man_avatar, user.avatarUrl, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
                holder.setText(R.id.follows_super_man_name, user.nickname);
                // A followState of 1 means followed; any other value is shown as not followed, and
                // the same test picks the button label.
                holder.setSelected(R.id.follows_super_man_follow, user.followState == 1);
                holder.setText(R.id.follows_super_man_follow, mContext.getString(user.followState == 1
                        ? R.string.follows_followed : R.string.follows_follow));
            }
        };
        userAdapter.setOnItemClickListener((parent, view, position, viewType) ->
                PersonalCenterMainActivity.launch(view.getContext(), userAdapter.getItem(position).userId));
        // Taps on the follow button are sent to toggleFollow by view id; taps anywhere else in the
        // item go to the item listener above.
        userAdapter.setOnItemViewClickListener(R.id.follows_super_man_follow, (parent, view, position, viewId) ->
                toggleFollow(userAdapter.getItem(position)));
        list.setAdapter(userAdapter);
    }

    /**
     * Replaces the whole adapter list; follow states shown come from the passed beans.
     */
    public void setUsers(List<UserBean> users) {
        userAdapter.setData(users);
    }

    public void setTipVisible(boolean visible) {
        tipView.setVisibility(visible ? VISIBLE : GONE);
    }

    private void toggleFollow(final UserBean user) {
        final Context context = getContext();
        // With no login, this starts the login flow and returns without calling the server or
        // changing followState.
        if (!LoginHelper.isLoggedIn()) {
            LoginHelper.loginWithCallback(context, new LoginHelper.LoginCallback(context));
            return;
        }
        // The target state comes from the state at tap time: followState 1 leads to unfollow,
        // while 0 or any other value leads to follow.
        final boolean follow = user.followState != 1;
        ThreadPool.execute(() -> {
            String uid = String.valueOf(user.userId);
            // The network call runs on ThreadPool, off the UI thread; the result is handed back
            // through runOnUiThread because the adapter and views are touched next.
            final boolean done = follow ? VideoDetailLoader.follow(context, uid) : VideoDetailLoader.unfollow(context, uid);
            AppContext.runOnUiThread(() -> {
                // On failure followState is left as it was and only a toast is shown.
                if (!done) {
                    ToastUtil.show(context, R.string.follows_follow_failed);
                    return;
                }
                // The shared UserBean is changed in place, and notifyDataSetChanged rebinds every
                // row so the button label and selection follow.
                user.followState = follow ? 1 : 0;
                userAdapter.notifyDataSetChanged();
                Bundle bundle = new Bundle();
                bundle.putString("uid", String.valueOf(user.userId));
                // The event name depends on the direction taken, and the bundle carries the user
                // id as a string under "uid".
                EventCenter.getInstance().post(follow ? "event_follower" : "event_destroy", bundle);
            });
        });
    }
}
