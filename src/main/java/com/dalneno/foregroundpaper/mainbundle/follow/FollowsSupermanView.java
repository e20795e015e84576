package com.dalneno.foregroundpaper.mainbundle.follow;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.bean.UserBean;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import felinkad.app.AppContext;
import felinkad.util.ThreadPool;

/** Header of the follows feed. */
public class FollowsSupermanView extends LinearLayout {
    private final TextView tipView;
    private final UserAdapter userAdapter = new UserAdapter();
    private List<UserBean> users = new ArrayList<>();

    public FollowsSupermanView(Context context) {
        this(context, null);
    }

    public FollowsSupermanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.follows_superman_view, this, true);
        tipView = findViewById(R.id.follows_super_man_tip);
        RecyclerView list = findViewById(R.id.follows_super_man_list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(userAdapter);
    }

    public void setUsers(List<UserBean> users) {
        this.users = users == null ? new ArrayList<UserBean>() : users;
        userAdapter.notifyDataSetChanged();
    }

    public void setTipVisible(boolean visible) {
        tipView.setVisibility(visible ? VISIBLE : GONE);
    }

    private void toggleFollow(final UserBean user) {
        final Context context = getContext();
        if (!LoginHelper.isLoggedIn()) {
            LoginHelper.loginWithCallback(context, new LoginHelper.LoginCallback(context));
            return;
        }
        final boolean follow = user.followState != 1;
        ThreadPool.execute(() -> {
            String uid = String.valueOf(user.userId);
            final boolean done = follow ? VideoDetailLoader.follow(context, uid) : VideoDetailLoader.unfollow(context, uid);
            AppContext.runOnUiThread(() -> {
                if (!done) {
                    ToastUtil.show(context, R.string.follows_follow_failed);
                    return;
                }
                user.followState = follow ? 1 : 0;
                userAdapter.notifyDataSetChanged();
                Bundle bundle = new Bundle();
                bundle.putString("uid", String.valueOf(user.userId));
                EventCenter.getInstance().post(follow ? "event_follower" : "event_destroy", bundle);
            });
        });
    }

    private class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follows_superman_user_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final UserBean user = users.get(position);
            View item = holder.itemView;
            ImageLoader.getInstance().displayImage(user.avatarUrl, (ImageView) item.findViewById(R.id.follows_super_man_avatar),
                    ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
            ((TextView) item.findViewById(R.id.follows_super_man_name)).setText(user.nickname);
            TextView followView = item.findViewById(R.id.follows_super_man_follow);
            followView.setSelected(user.followState == 1);
            followView.setText(user.followState == 1 ? R.string.follows_followed : R.string.follows_follow);
            followView.setOnClickListener(v -> toggleFollow(user));
            item.setOnClickListener(v -> PersonalCenterMainActivity.launch(v.getContext(), user.userId));
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }
}
