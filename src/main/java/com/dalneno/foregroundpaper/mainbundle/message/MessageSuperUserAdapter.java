package com.dalneno.foregroundpaper.mainbundle.message;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.common.AppContextHolder;
import com.dalneno.corelib.net.model.PageRequest;
import com.dalneno.corelib.net.model.PageResult;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.DensityUtil;
import com.dalneno.corelib.util.ThreadUtil;
import com.dalneno.corelib.widget.CommonDialog;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.login.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.model.SuperUserInfo;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.foregroundpaper.mainbundle.videodetail.LoginUtil;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * @description：消息中心超级用户列表适配器
 */

public class MessageSuperUserAdapter extends EnhanceRecyclerAdapter<SuperUserInfo> {
    /**
     * Used to launch the profile screen, read string resources and build the unfollow dialog. All
     * of these run on the main thread.
     */
    private Context context;
    /**
     * One request object is reused for every page; loadData overwrites pageIndex and pageSize
     * before each load.
     */
    private PageRequest requestParams;

    /**
     * Receives each fetched page's items from loadData, before the page is handed back to the base
     * adapter.
     */
    public interface DataListener {
        void onDataLoaded(List<SuperUserInfo> users);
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
     * Marks only the first item whose userId matches. If none matches, the list is unchanged but a
     * refresh is still posted. The refresh is always posted to the main thread, so any thread may
     * call this.
     */
    public void updateFollowState(long userId, boolean isFollowSuperUser) {
        for(SuperUserInfo user : getDataList()) {
            if(user.userId != userId) {
                continue;
            }

            if(isFollowSuperUser) {
                user.followed = true;
            } else {
                user.followed = false;
            }

            break;
        }

        AppContextHolder.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, final int position) {
        super.onBindItem(holder, position);

        // A missing item leaves the row as the base binding left it.
        final SuperUserInfo item = getItem(position);
        if(item == null) {
            return;
        }

        // Options are rebuilt on every bind. The last option takes a 20dp size converted to pixels
        // for the current screen.
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .b(true)
                .a(true)
                .a(R.drawable.message_user_header_default)
                .b(R.drawable.message_user_header_default)
                .c(R.drawable.message_user_header_default)
                .c(true)
                .a(new com.nostra13.universalimageloader.core.c.b(DensityUtil.dipToPx(AppContextHolder.getContext(), 20f)));

        holder.setImage(R.id.message_super_user_icon, item.iconUrl, options.a());
        holder.setOnClickListener(R.id.message_super_user_item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalCenterMainActivity.launch(context, item.userId);
            }
        });
        holder.setText(R.id.message_super_user_name, item.nickname);
        // Shows the label, a full-width colon, then the raw count.
        String strWorks = context.getResources().getString(R.string.message_works) + "：" + item.worksCount;
        holder.setText(R.id.message_super_user_works, strWorks);
        String strFollowers = context.getResources().getString(R.string.message_followers) + "：" + item.followerCount;
        holder.setText(R.id.message_super_user_followers, strFollowers);

        // Both branches set background, icon visibility and text, so a recycled row never keeps
        // the previous user's follow state.
        if(item.followed) {
            holder.getView(R.id.message_super_user_follow_layout).setBackgroundResource(R.drawable.bg_message_follow_each_other);
            holder.getView(R.id.message_super_user_follow_icon).setVisibility(View.GONE);
            holder.setText(R.id.message_super_user_follow, context.getResources().getString(R.string.personal_center_already_follow_with_interest));
        } else {
            holder.getView(R.id.message_super_user_follow_layout).setBackgroundResource(R.drawable.bg_message_follow);
            holder.getView(R.id.message_super_user_follow_icon).setVisibility(View.VISIBLE);
            holder.setText(R.id.message_super_user_follow, context.getResources().getString(R.string.personal_center_follow_with_interest));
        }

        holder.setOnClickListener(R.id.message_super_user_follow_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged before the login check, so taps by logged-out users are
                // counted too.
                Analytics.logEvent(context, 82300010, context.getResources().getString(R.string.message_follower_list_click_recommend_follow));

                // A logged-out tap only starts login. The follow action is not replayed
                // afterwards, so the user must tap again.
                if(!LoginUtil.isLoggedIn()) {
                    LoginHelper.loginWithCallback(context, new LoginHelper.LoginCallback(context){
                        @Override
                        public void onResult(int responseCode, int what) {
                            super.onResult(responseCode, what);
                        }
                    });
                } else {
                    // followUser makes a blocking network call, so the decision runs on a worker
                    // thread. followed is read when the task runs, not when the row was bound.
                    ThreadUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            // followUser and unfollowUser look the user up by position in the
                            // current list, not through the captured item.
                            if(item.followed) {
                                showUnfollowDialog(position);
                            } else {
                                followUser(position);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected PageResult<SuperUserInfo> loadData(Bundle bundle) {
        // currentPage comes from the base adapter. Pages are always 10 items.
        requestParams.pageIndex = currentPage;
        requestParams.pageSize = 10;

        PageResult<SuperUserInfo> result = VideoDetailLoader.loadSuperUsers(context, "256,512", requestParams);
        // The listener runs on the same thread as loadData, before the base adapter gets the
        // result.
        if(dataListener != null) {
            dataListener.onDataLoaded(result.items);
        }
        return result;
    }

    /**
     * 展示取消关注对话框
     */
    private void showUnfollowDialog(final int position) {
        // Called from the worker thread started in onBindItem; the dialog has to be built on the
        // main thread.
        AppContextHolder.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String dlgMsg = context.getString(R.string.message_unfollow_user_desc);
                String dlgConfirmBtn = context.getString(R.string.personal_center_more_btn_remove_follower);

                new CommonDialog.Builder(context)
                        .setTitle(R.string.soft_update_dialog_title)
                        .setMessage(dlgMsg)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton(dlgConfirmBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The click arrives on the main thread, so unfollowUser moves its network
                        // call to a worker.
                        unfollowUser(position);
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
    private void followUser(final int position) {
        // Runs on a worker thread. Only a successful call flips the flag; on failure the row stays
        // unchanged and nothing is shown.
        boolean followSuperUserSuc = VideoDetailLoader.followUser(context, 
                String.valueOf(getDataList().get(position).userId));
        if(followSuperUserSuc) {
            AppContextHolder.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is changed on the main thread together with the refresh, so it
                    // never changes between binds.
                    getDataList().get(position).followed = true;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 取消关注用户
     */
    private void unfollowUser(final int position) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The user id is read when the task runs, from the list as it is then.
                boolean unfollowSuc = VideoDetailLoader.unfollowUser(context, 
                        String.valueOf(getDataList().get(position).userId));
                if(unfollowSuc) {
                    AppContextHolder.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getDataList().get(position).followed = false;
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
}
