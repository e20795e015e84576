/*
 * Pages user search results for the keyword held in SearchResultView.keyword. Each user row is
 * bound with avatar, name, id and follower count, summary, sex icon and follow buttons. Tapping
 * follow either starts login, which reloads the list when it returns result code 0, or follows the
 * user. When following, the buttons flip at once and a pool thread calls the follow API. The main
 * thread then flips them back on failure, or marks the user followed and posts
 * event_search_user_follow. updateFollowState lets the hosting view change a user's follow state
 * in the data from outside.
 */
package com.dalneno.foregroundpaper.mainbundle.search.searchresult;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.net.model.PageRequest;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.NetworkUtils;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.bean.UserBean;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.search.newresult.SearchResultView;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.ThreadPool;

public class SearchUsersAdapter extends EnhanceRecyclerAdapter<UserBean> {

    /**
     * Reused for every page request; loadData copies the adapter's current pageIndex into it
     * before each call.
     */
    private PageRequest pager;
    private Context context;

    public SearchUsersAdapter(Context context, int layoutId) {
        super(context, layoutId, true);
        this.context = context;
        // Paging starts at page 1.
        pageIndex = 1;
        pager = new PageRequest();
    }

    @Override
    protected void onBindItem(final BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        final UserBean user = this.getItem(position);
        if (user != null) {
            holder.setImage(R.id.user_icon, user.avatarUrl, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
            holder.setText(R.id.user_name, user.nickname);
            // For userId 1024 and followerCount 35 this reads "<user_id text>：1024    <follower
            // text>：35". It uses full-width colons, with four spaces between the two parts.
            String idAndFollowers = context.getResources().getString(R.string.user_id) + "："
                    + user.userId + "    " + context.getResources().getString(R.string.follower) + "："
                    + user.followerCount;
            holder.setText(R.id.user_id_and_followers, idAndFollowers);
            holder.setText(R.id.user_summary, user.summary);
            // Sex 1 shows the male logo; any other value shows the female logo.
            if (user.sex == 1) {
                ((ImageView) holder.getView(R.id.user_sex)).setImageResource(R.drawable.follow_man_logo);
            } else {
                ((ImageView) holder.getView(R.id.user_sex)).setImageResource(R.drawable.follow_woman_logo);
            }
            // The signed-in user's own row gets no follow control. Otherwise followState 0 shows
            // the follow button and any other value shows the already-followed button.
            if (user.userId == LoginManager.getInstance().getUserId(context)) {
                holder.setVisibility(R.id.follow_button, View.GONE);
                holder.setVisibility(R.id.alread_follow_button, View.GONE);
            } else {
                if (user.followState == 0) {
                    holder.setVisibility(R.id.follow_button, View.VISIBLE);
                    holder.setVisibility(R.id.alread_follow_button, View.GONE);
                } else {
                    holder.setVisibility(R.id.follow_button, View.GONE);
                    holder.setVisibility(R.id.alread_follow_button, View.VISIBLE);
                }
            }
            // The listener is set again on every bind, so it captures the holder and user of the
            // row currently bound.
            holder.setOnClickListener(R.id.follow_button, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!LoginManager.getInstance().isLogin()) {
                        ensureLogin();
                    } else {
                        followUser(holder, user);
                    }
                }
            });
        }
    }

    @Override
    public void refresh(Bundle bundle) {
        // Rows are cleared and redrawn before the base refresh, so old results disappear while the
        // new first page loads.
        this.getDataList().clear();
        this.notifyDataSetChanged();
        super.refresh(bundle);
    }

    @Override
    protected DataResult<UserBean> loadData(Bundle bundle) {
        this.pager.pageIndex = this.pageIndex;
        return VideoDetailLoader.searchUsers(SearchResultView.keyword, this.pager);

    }

    /**
     * Without a network a toast is shown, but login still starts. A login result code of 0 reloads
     * the list through refresh; other codes do nothing.
     */
    public void ensureLogin() {
        boolean connected = NetworkUtils.isNetworkAvailable(this.context);
        if (!connected) {
            ToastUtil.show(this.context, this.context.getString(R.string.personal_center_no_network));
        }

        LoginHelper.loginWithCallback(this.context, new LoginHelper.LoginCallback(this.context) {
            @Override
            public void onResult(int resultCode, int requestCode) {
                super.onResult(resultCode, requestCode);
                switch (resultCode) {
                    case 0:
                        SearchUsersAdapter.this.refresh(null);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void followUser(final BaseRecyclerViewHolder holder, final UserBean user) {

        // The follow request runs on a pool thread; both outcomes post back to the main thread
        // before touching views or the data list.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean followed = VideoDetailLoader.follow(context, "" + user.userId);
                if (!followed) {
                    AppContext.post(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the row goes back to showing the follow button.
                            holder.setVisibility(R.id.follow_button, View.VISIBLE);
                            holder.setVisibility(R.id.alread_follow_button, View.GONE);
                        }
                    });
                } else {
                    AppContext.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Only the first row with a matching userId is marked followed and
                                // announced; the event carries follow=true, the uid and
                                // multi=true. No redraw is done here, because the buttons were
                                // already flipped when the request started.
                                if (getDataList() != null && getDataList().size() > 0) {
                                    for (int i = 0; i < getDataList().size(); i++) {
                                        UserBean temp = getDataList().get(i);
                                        if (user.userId == temp.userId) {
                                            temp.followState = 1;
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("follow", true);
                                            bundle.putLong("uid", temp.userId);
                                            bundle.putBoolean("multi", true);
                                            EventCenter.getInstance().post("event_search_user_follow", bundle);
                                            return;
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        // These run right after the task is scheduled, before the request returns, so the row
        // shows as followed immediately.
        holder.setVisibility(R.id.follow_button, View.GONE);
        holder.setVisibility(R.id.alread_follow_button, View.VISIBLE);
    }

    /**
     * Sets followState to 1 or 0 on the first row whose userId equals uid, then stops. It does not
     * notify the adapter, so rows redraw only when the caller does. A null uid throws inside the
     * try and is only printed.
     */
    public void updateFollowState(Long uid, boolean followed) {
        try {
            if (getDataList() != null && getDataList().size() > 0) {
                for (int i = 0; i < getDataList().size(); i++) {
                    UserBean temp = getDataList().get(i);
                    if (temp.userId == uid.longValue()) {
                        if (followed == true) {
                            temp.followState = 1;
                        } else {
                            temp.followState = 0;
                        }
                        return;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
