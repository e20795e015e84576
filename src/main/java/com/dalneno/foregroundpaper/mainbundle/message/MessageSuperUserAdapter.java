/*
 * Feeds a paged RecyclerView list of recommended users, with each row showing an avatar, nickname,
 * works count, follower count and a follow toggle. Pages come from loadData, which asks
 * VideoDetailLoader for ten users at a time and hands each page's items to an optional
 * DataListener. A follow tap either starts login or moves to the thread pool. From there,
 * followUser calls the loader directly, while the unfollow path first shows a confirmation dialog
 * on the UI thread and then returns to the pool for the network call. After a successful call, the
 * item's followState is changed on the UI thread and followed by notifyDataSetChanged.
 */
package com.dalneno.foregroundpaper.mainbundle.message;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import android.support.v7.app.AlertDialog;

import com.dalneno.corelib.analytics.EventReporter;
import felinkad.app.AppContext;
import com.dalneno.corelib.net.model.PageRequest;
import felinkad.data.DataResult;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import felinkad.util.DensityUtils;
import felinkad.util.ThreadPool;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.bean.UserBean;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * @description：消息中心超级用户列表适配器
 */

public class MessageSuperUserAdapter extends EnhanceRecyclerAdapter<UserBean> {
    /**
     * Used for string lookups, activity launches, dialogs and every loader call.
     */
    private Context context;
    /**
     * Reused for every page; loadData overwrites its page index and size before each request.
     */
    private PageRequest requestParams;

    /**
     * Receives the raw item list of each loaded page before the adapter gets the result.
     */
    public interface DataListener {
        void onDataLoaded(List<UserBean> users);
    }

    private DataListener dataListener;

    public MessageSuperUserAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
        requestParams = new PageRequest();
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Sets followState to 1 or 0 on the first row whose userId matches, then stops. If no row
     * matches, nothing changes, but the refresh is still posted. The list is walked on the
     * caller's thread while the redraw is posted to the UI thread, so a background thread can call
     * this.
     */
    public void updateFollowState(long userId, boolean isFollowSuperUser) {
        for(UserBean user : getDataList()) {
            if(user.userId != userId) {
                continue;
            }

            if(isFollowSuperUser) {
                user.followState = 1;
            } else {
                user.followState = 0;
            }

            break;
        }

        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Fills one row; a null item leaves the row exactly as the superclass bound it.
     */
    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, final int position) {
        super.onBindItem(holder, position);

        final UserBean item = getItem(position);
        if(item == null) {
            return;
        }

        // Avatars are cached in memory and on disk. The default header image is shown while
        // loading, for an empty URL and on failure. Corners are rounded with a 20 dp radius
        // converted to pixels.
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.message_user_header_default)
                .showImageForEmptyUri(R.drawable.message_user_header_default)
                .showImageOnFail(R.drawable.message_user_header_default)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtils.dipToPx(AppContext.getContext(), 20f)));

        holder.setImage(R.id.message_super_user_icon, item.avatarUrl, options.build());
        holder.setOnClickListener(R.id.message_super_user_item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalCenterMainActivity.launch(context, item.userId);
            }
        });
        holder.setText(R.id.message_super_user_name, item.nickname);
        String strWorks = context.getResources().getString(R.string.message_works) + "：" + item.worksCount;
        holder.setText(R.id.message_super_user_works, strWorks);
        String strFollowers = context.getResources().getString(R.string.message_followers) + "：" + item.followerCount;
        holder.setText(R.id.message_super_user_followers, strFollowers);

        // Any nonzero followState counts as followed. The row then gets the mutual-follow
        // background, hides the follow icon and shows the already-followed label.
        if(item.followState != 0) {
            holder.getView(R.id.message_super_user_follow_layout).setBackgroundResource(R.drawable.bg_message_follow_each_other);
            holder.getView(R.id.message_super_user_follow_icon).setVisibility(View.GONE);
            holder.setText(R.id.message_super_user_follow, context.getResources().getString(R.string.personal_center_already_follow_with_interest));
        } else {
            holder.getView(R.id.message_super_user_follow_layout).setBackgroundResource(R.drawable.bg_message_follow);
            holder.getView(R.id.message_super_user_follow_icon).setVisibility(View.VISIBLE);
            holder.setText(R.id.message_super_user_follow, context.getResources().getString(R.string.personal_center_follow_with_interest));
        }

        // The listener captures the item bound at this time, so the tap acts on that object.
        holder.setOnClickListener(R.id.message_super_user_follow_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.onEvent(context, 82300010, context.getResources().getString(R.string.message_follower_list_click_recommend_follow));

                // Without a login, the tap only starts the login flow; the follow action is not
                // repeated afterwards, because the callback just calls its superclass.
                if(!LoginHelper.isLoggedIn()) {
                    LoginHelper.loginWithCallback(context, new LoginHelper.LoginCallback(context){
                        @Override
                        public void onResult(int responseCode, int what) {
                            super.onResult(responseCode, what);
                        }
                    });
                } else {
                    // This moves off the UI thread because followUser calls the loader
                    // synchronously, and the unfollow branch posts its own dialog back to the UI
                    // thread.
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            if(item.followState != 0) {
                                showUnfollowDialog(item);
                            } else {
                                followUser(item);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Called by the base adapter, which supplies the inherited pageIndex; the page size is fixed
     * at 10. The listener gets result.items before the result is returned, so it sees one page at
     * a time rather than the whole accumulated list.
     */
    @Override
    protected DataResult<UserBean> loadData(Bundle bundle) {
        requestParams.pageIndex = pageIndex;
        requestParams.pageSize = 10;

        DataResult<UserBean> result = VideoDetailLoader.loadSuperUsers(context, "256,512", requestParams);
        if(dataListener != null) {
            dataListener.onDataLoaded(result.items);
        }
        return result;
    }

    /**
     * 展示取消关注对话框
     */
    private void showUnfollowDialog(final UserBean item) {
        // This is reached from the pool thread started by the follow click, so the dialog is built
        // on the UI thread.
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String dlgMsg = context.getString(R.string.message_unfollow_user_desc);
                String dlgConfirmBtn = context.getString(R.string.personal_center_more_btn_remove_follower);

                new AlertDialog.Builder(context)
                        .setTitle(R.string.soft_update_dialog_title)
                        .setMessage(dlgMsg)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton(dlgConfirmBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This runs on the UI thread, so unfollowUser moves the blocking network
                        // call back onto the pool.
                        unfollowUser(item);
                    }
                })
                        .create()
                        .show();
            }
        });
    }

    /**
     * 关注用户
     */
    private void followUser(final UserBean item) {
        // Blocking call on the pool thread. On failure nothing changes, and the row keeps its
        // follow look.
        boolean followSuperUserSuc = VideoDetailLoader.followUser(context, 
                String.valueOf(item.userId));
        if(followSuperUserSuc) {
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set on the UI thread together with the refresh, so the redraw sees the new
                    // state.
                    item.followState = 1;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 取消关注用户
     */
    private void unfollowUser(final UserBean item) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The user id is the tapped row's item's, whatever the list holds by then.
                boolean unfollowSuc = VideoDetailLoader.unfollowUser(context, 
                        String.valueOf(item.userId));
                // A failed unfollow leaves followState and the row unchanged.
                if(unfollowSuc) {
                    AppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            item.followState = 0;
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
}
