/*
 * Shows the follows feed: a RecyclerView backed by FollowsAdapter, with pull-to-refresh and a
 * LoadStateView driven by the adapter's load callbacks. Per-view click listeners on each card
 * report analytics and then preview, upvote in the background, open the CommentPanel or show the
 * share dialog. The card touched last is kept in selectedVideo and selectedPosition, and
 * reloadComment uses them to re-fetch that video's counts on resume or when a comment update event
 * arrives. The EventCenter subscriptions made in onCreateView are dropped in onDestroyView under
 * the same names. Comment permission depends on commentInfo, which loadCommentInfo fills from a
 * pool thread.
 */
package com.dalneno.foregroundpaper.mainbundle.follow;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.analytics.StatConstants;
import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.rv.LoadStateCallback;
import com.dalneno.corelib.rv.OnItemViewClickListener;
import com.dalneno.corelib.rv.OnLoadMoreListener;
import com.dalneno.corelib.share.VideoShareHandler;
import com.dalneno.corelib.share.base.ShareHandler;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.helper.ResourceReporter;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.model.UserRelation;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.foregroundpaper.mainbundle.videodetail.comment.CommentActionHandler;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import com.dalneno.videopaper.activity.bean.CommentConfig;
import com.dalneno.videopaper.activity.view.comment.CommentPanel;
import com.dalneno.videopaper.activity.widget.share.ShareDialog;

import java.util.List;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.ThreadPool;

/**
 * 功用描述：关注列表Fragment
 */

public class FollowsFragment extends BaseFragment implements EventListener,
        LoadStateCallback, LoadStateView.OnRetryListener,
        CommentPanel.Callback {
    private RecyclerView recyclerView;
    private LoadStateView loadStateView;
    private FollowsAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    // 是否已创建控件
    private boolean created = false;
    // 记录点击的视频
    private ResourceBean selectedVideo;
    // 记录视频的原位置
    private int selectedPosition;
    // 评论面板
    private CommentPanel commentPanel;
    // 是否等待刷新
    private boolean pendingRefresh = false;
    // 打点时使用的偏移量
    private int positionOffset;

    /**
     * Reset to null each time the comment panel opens and filled later from a pool thread;
     * checkCommentPermission refuses while it is still null.
     */
    private CommentConfig commentInfo;

    /**
     * The hosting activity, assigned at the end of onCreateView; click listeners, toasts and
     * background loads all use it.
     */
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout params are not applied.
        View view = inflater.inflate(R.layout.fragment_follow_list, null);
        initViews(view);
        initCommentPanel();
        initRefresh();

        // Loads at once only when the page is already visible and has nothing usable; otherwise
        // the load waits for setUserVisibleHint.
        if (getUserVisibleHint() && adapter != null) {
            if (adapter.isDataEmpty() || adapter.isLoadFailed()) {
                refresh();
            }
        }

        // 注册事件监听
        EventCenter eventBus = EventCenter.getInstance();
        // These seven names must match the unregister calls in onDestroyView, or the event center
        // keeps a reference to a dead fragment view.
        eventBus.register("event_follower", this);
        eventBus.register("event_destroy", this);
        eventBus.register("event_upvote", this);
        eventBus.register("event_unupvote", this);
        eventBus.register("event_login_state_change", this);
        eventBus.register("event_current_preview_video", this);
        eventBus.register("event_update_comment_complete", this);

        created = true;
        context = this.getActivity();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; reloadComment does nothing until a card has been selected.
        reloadComment();
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        loadStateView = view.findViewById(R.id.load_state_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FollowsAdapter(getActivity());

        recyclerView.setAdapter(adapter);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The reporting offset is the adapter's page number plus one; pull-to-refresh recomputes
        // it.
        positionOffset = adapter.getPageNumber() + 1;

        // 事件回调监听
        adapter.setOnItemViewClickListener(R.id.follows_preview, new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(ViewGroup parent, View itemView, int position, int viewId) {
                // 卡片点击率
                EventReporter.onEvent(itemView.getContext(), 82300005, R.string.video_tab_click_video);
                // Entries can have no resource, and then the tap only sends the first analytics
                // event.
                ResourceBean entry = adapter.getItem(position).getResource();
                if (entry != null) {
                    selectedVideo = entry;
                    selectedPosition = position;
                    EventReporter.onEvent(itemView.getContext(), 11001008, "dy");
                    ResourceReporter.report(entry.resType, entry.title, entry.videoUrl,
                            entry.thumbUrl, entry.resId, adapter.getFollowedEntries(),
                            entry, computePosition(position, positionOffset), null, StatConstants.SOURCE_FOLLOWS);
                }
            }
        });

        adapter.setOnItemViewClickListener(R.id.follows_upvote, new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(ViewGroup parent, View itemView, int position, int viewId) {
                // 卡片点赞
                EventReporter.onEvent(itemView.getContext(), 82300005, R.string.video_tab_click_upvote);
                // A logged-out user gets the login flow and no upvote request is sent.
                if (!LoginHelper.isLoggedIn()) {
                    LoginHelper.login(context);
                } else {
                    EventReporter.onEvent(context, 26200020, "dz");

                    final UserRelation upvoteEntry = adapter.getItem(position).getRelation();
                    if (upvoteEntry != null) {
                        selectedPosition = position;
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The cached upvoteState decides the direction (1 cancels,
                                // anything else upvotes); the list is not changed here but in
                                // updateUpvote, when event_upvote or event_unupvote arrives.
                                if (upvoteEntry.upvoteState == 1) {
                                    VideoDetailLoader.cancelUpvote(context, "" + upvoteEntry.resourceId, false);
                                } else {
                                    VideoDetailLoader.upvote(context, "" + upvoteEntry.resourceId, false);
                                }
                            }
                        });
                    }
                }
            }
        });

        // Does the same steps as openComments, which the "show all" button uses.
        adapter.setOnItemViewClickListener(R.id.follows_comment, new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(ViewGroup parent, View itemView, int position, int viewId) {
                // 卡片点评论
                EventReporter.onEvent(itemView.getContext(), 82300005, R.string.video_tab_click_comment);

                final ResourceBean entry = adapter.getItem(position).getResource();
                if (entry != null) {
                    selectedVideo = entry;
                    selectedPosition = position;
                    EventReporter.onEvent(context, 26200020, "pl");
                    commentPanel.setVideo(entry);
                    commentPanel.show();
                    loadCommentInfo(entry);

                }
            }
        });

        adapter.setOnItemViewClickListener(R.id.follows_share, new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(ViewGroup parent, View itemView, int position, int viewId) {
                // 卡片点分享
                EventReporter.onEvent(itemView.getContext(), 82300005, R.string.video_tab_click_share);
                ResourceBean entry = adapter.getItem(position).getResource();
                if (entry != null) {
                    EventReporter.onEvent(context, 26200020, "fx");
                    ShareHandler<ResourceBean> shareHelper = new VideoShareHandler(context);
                    shareHelper.setShareType(2);
                    new ShareDialog(context, entry, shareHelper).show();
                }
            }
        });

        adapter.setOnItemViewClickListener(R.id.follows_comment_show_all, new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(ViewGroup parent, View itemView, int position, int viewId) {
                openComments(position);
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Next-page loads pass no arguments; results come back through the
                // LoadStateCallback set just below.
                adapter.loadMore(null);
            }
        });

        // Makes this fragment receive onLoadingChanged, onDataLoaded and onPageLoaded from the
        // adapter.
        adapter.setLoadStateHelper(this);

        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);
    }

    private void initCommentPanel() {
        // 初始化评论面板
        commentPanel = new CommentPanel(getActivity(), this);
        commentPanel.setStyle(3);
        commentPanel.setActionHandler(new CommentActionHandler(getActivity(), commentPanel));
    }

    /**
     * 初始化刷新控件
     */
    private void initRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The offset is recomputed after the refresh call, from the page number the
                // adapter holds at that moment.
                refresh();
                if (adapter != null) {
                    positionOffset = adapter.getPageNumber() + 1;
                }
            }
        });
    }

    private void refresh() {
        // A user-driven refresh includes recommendations; the follow and destroy events call
        // refreshList(false) to leave them out.
        refreshList(true);
    }

    private void refreshList(boolean includeRecommend) {
        if (adapter != null) {
            adapter.setLoadRecommend(includeRecommend);
            adapter.refresh(null);
        }
    }

    private void openComments(final int position) {

        final ResourceBean entry = adapter.getItem(position).getResource();
        if (entry != null) {
            selectedVideo = entry;
            selectedPosition = position;
            EventReporter.onEvent(context, 26200020, "pl");
            commentPanel.setVideo(entry);
            commentPanel.show();
            loadCommentInfo(entry);
        }
    }

    private void loadCommentInfo(final ResourceBean entry) {
        // Cleared first so that, until the new config arrives, the comment permission check
        // refuses rather than using the previous video's rules.
        commentInfo = null;
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // resId must be numeric; parseLong throws on this pool thread otherwise.
                final long videoId = Long.parseLong(entry.resId);
                final long authorUid = entry.userId;
                final DataResult response = VideoDetailLoader.loadCommentConfig(context, videoId, authorUid, false);
                if (response != null && response.getStatus() != null && response.getStatus().isSuccess()) {
                    // The identity check throws away a late result for a video that is no longer
                    // selected. For example, if A is opened and then B, a reply for A that arrives
                    // after B was chosen is not stored.
                    if (response.data != null && entry == selectedVideo) {
                        commentInfo = (CommentConfig) response.data;
                    }
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter != null) {
            if (adapter.isDataEmpty() || pendingRefresh) {
                pendingRefresh = false;
                adapter.refresh(null);
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // Callbacks that come before onCreateView finishes, when created is still false, are
        // ignored so they don't touch views that aren't ready.
        if (!created) return;

        if (loading) {
            // Shows the loading state, then turns on the swipe indicator 10 ms later, after
            // measuring the layout.
            loadStateView.setState(1);
            AppContext.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.measure(0, 0);
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            }, 10);
        }
    }

    @Override
    public void onDataLoaded(boolean hasError, boolean isEmpty, int errorCode, String errorMessage) {
        if (!created) return;

        // The indicator is hidden 1200 ms later whatever the outcome, so it stays visible briefly
        // even after a fast load.
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1200);

        // Error and empty both use state 2; only the error case also records the error code.
        if (hasError) {
            loadStateView.setErrorCode(errorCode);
            loadStateView.setState(2);
        } else if (isEmpty) {
            loadStateView.setState(2);
        } else {
            loadStateView.setState(0);
        }
    }

    @Override
    public void onPageLoaded(boolean success, int expectCount) {
        if (!created) return;

        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1200);

        // A finished page always clears the load state, even when success is false.
        loadStateView.setState(0);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onRetry() {
        refresh();
    }

    @Override
    public void onNotify(int checkedIndex, String tag) {
        super.onNotify(checkedIndex, tag);
        // Only checkedIndex 1 scrolls back to the top.
        if (checkedIndex == 1 && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 反注册事件监听
        EventCenter eventBus = EventCenter.getInstance();
        eventBus.unregister("event_follower", this);
        eventBus.unregister("event_destroy", this);
        eventBus.unregister("event_upvote", this);
        eventBus.unregister("event_unupvote", this);
        eventBus.unregister("event_login_state_change", this);
        eventBus.unregister("event_current_preview_video", this);
        eventBus.unregister("event_update_comment_complete", this);
    }

    @Override
    public void onEvent(String event, Bundle params) {
        if ("event_follower".equals(event)) {
            // 关注或取消关注事件，此时不在加载推荐数据
            refreshList(false);
        } else if ("event_destroy".equals(event)) {
            if (adapter != null) {
                // The event must carry a numeric "uid" string; that user's recommend flag is
                // cleared before the list reloads without recommendations.
                final long uid = Long.parseLong(params.getString("uid"));
                adapter.updateRecommendFlag(uid, false);
            }
            refreshList(false);
        } else if ("event_upvote".equals(event)) {
            updateUpvote(params, true);
        } else if ("event_unupvote".equals(event)) {
            updateUpvote(params, false);
        } else if ("event_login_state_change".equals(event)) {
            // 登录状态变化时需要刷新列表
            pendingRefresh = true;
            // While the page is hidden the refresh is only marked pending; setUserVisibleHint runs
            // it when the page shows again.
            if (getUserVisibleHint()) {
                pendingRefresh = false;
                refresh();
            }
        } else if ("event_current_preview_video".equals(event)) {
            final String resId = params.getString("resId");

            if (!TextUtils.isEmpty(resId)) {
                List<FollowEntry> datas = adapter.getDataList();

                // When no entry matches resId, the target stays 0 and the list scrolls to the top.
                int targetPosition = 0;
                for (int i = 0; i < datas.size(); i++) {
                    FollowEntry entry = datas.get(i);
                    ResourceBean item = entry.getResource();
                    if (item != null && item.resId != null && item.resId.equals(resId)) {
                        targetPosition = i;
                        break;
                    }
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(targetPosition, 0);
            }
        } else if ("event_update_comment_complete".equals(event)) {
            reloadComment();
        }
    }

    private void reloadComment() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (selectedVideo != null) {
                    // Reads selectedVideo on the pool thread; the first item of the result holds
                    // the fresh counts for that video.
                    final DataResult<ResourceBean> data = TemplateWorkApi.getVideoInfo(Long.parseLong(selectedVideo.resId));
                    if (data != null && data.items != null && data.items.size() > 0) {
                        ResourceBean item = data.items.get(0);

                        // List updates are posted back to the main thread; the matching entry's
                        // resource is changed in place, not replaced.
                        AppContext.post(new Runnable() {
                            @Override
                            public void run() {
                                for (FollowEntry entry : adapter.getDataList()) {
                                    ResourceBean feedEntry = entry.getResource();

                                    if (feedEntry != null && feedEntry.resId.equals(item.resId)) {
                                        feedEntry.upvoteCount = item.upvoteCount;
                                        feedEntry.comments = item.comments;
                                        feedEntry.commentCount = item.commentCount;
                                        feedEntry.upvoteState = item.upvoteState;
                                        break;
                                    }
                                }

                                // Redraws selectedPosition, the card stored when it was tapped,
                                // rather than the index of the entry that matched.
                                adapter.notifyItemChanged(selectedPosition);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 更新点赞状态与赞数量
     */
    private void updateUpvote(Bundle params, boolean isCheck) {
        // Works in two passes: first it sets the relation's state, then it adjusts the resource's
        // count, and the count changes only if a relation matched. Example: upvoting video "42"
        // with count 10 sets the state to 1, makes the count 11 and redraws that row.
        boolean checkState = false;
        String videoId = params.getString("videoid");

        for (FollowEntry entry : adapter.getDataList()) {
            UserRelation relation = entry.getRelation();
            // videos not in the list do nothing.
            if (relation != null && relation.resourceId == Long.parseLong(videoId)) {
                relation.upvoteState = isCheck ? 1 : 0;
                checkState = true;
                break;
            }
        }

        if (checkState) {
            for (FollowEntry entry : adapter.getDataList()) {
                ResourceBean resource = entry.getResource();
                if (resource != null && resource.resId.equals(videoId)) {
                    if (isCheck) {
                        resource.upvoteCount += 1;
                    } else {
                        resource.upvoteCount -= 1;
                    }
                    // The row to redraw is found with indexOf, not from selectedPosition.
                    adapter.notifyItemChanged(adapter.getDataList().indexOf(entry));
                    break;
                }
            }
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Opens the page timer that onPageHide closes under the same page id.
        EventReporter.pageStart(AppContext.getContext(), 98030011);
        EventReporter.onEvent(AppContext.getContext(), 25000908);
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        EventReporter.pageEnd(AppContext.getContext(), 98030011);
    }

    @Override
    public void onItemChanged(int position) {

    }

    // 需要加上偏移量
    private int computePosition(int position, int offset) {
        // The result depends only on which page the position is on, and pageSize must not be zero.
        // Example: with pageSize 20 and offset 1, position 5 gives 1 and position 45 (page 2)
        // gives 3.
        int pageSize = adapter.getPageSize();
        int pageCount = position / pageSize;
        if (pageCount <= 0) {
            pageCount = 0;
        }
        int finalPosition = offset;
        if (pageCount != 0) {
            finalPosition += pageCount;
        }

        return finalPosition;
    }

    @Override
    public boolean isLoggedIn() {
        return LoginHelper.isLoggedIn();
    }

    @Override
    public boolean isCurrentUser(long uid) {
        // Requires both a logged-in state and a uid equal to the stored user id.
        return LoginHelper.isLoggedIn() && uid == LoginHelper.getUserId(context);
    }

    @Override
    public void openPersonalCenter(Context context, long uid) {
        PersonalCenterMainActivity.launch(context, uid);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public String getSessionId() {
        return LoginHelper.getSessionId();
    }

    @Override
    public View getViewParent() {
        // The comment panel is given the RecyclerView's parent view.
        return (View) recyclerView.getParent();
    }

    @Override
    public boolean checkCommentPermission() {
        // Permission 1 and 2 each show their own toast and refuse; any other value allows; a null
        // config refuses with no message.
        boolean isAllow = false;
        if (commentInfo != null) {
            if (commentInfo.commentPermission == 1) {
                ToastUtil.show(context.getString(R.string.detail_only_follow_each_other_can_comment));
            } else if (commentInfo.commentPermission == 2) {
                ToastUtil.show(context.getString(R.string.detail_forbidden_speak));
            } else {
                isAllow = true;
            }
        }
        return isAllow;
    }
}
