/*
 * Shows the message centre: four entry rows (praise, followers, @-mentions, system notices) with
 * unread badges, above a paged message list in a pull-to-refresh recycler. onCreateView starts the
 * first refresh, going through an interactive login first when the user is not logged in. A
 * refresh resets paging, then loads the first message page and the four unread counts, each in its
 * own ThreadPool task. Results are applied on the main thread through handler or
 * AppContext.runOnUiThread. Tapping a row clears its count, stores the current time in seconds in
 * UserPreferences and opens MessageListActivity with that row's index.
 */
package com.dalneno.foregroundpaper.mainbundle.message;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.analytics.StatConstants;
import felinkad.app.AppContext;
import com.dalneno.corelib.event.EventCenter;
import felinkad.data.DataResult;
import com.dalneno.corelib.util.NetworkUtils;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import felinkad.util.ThreadPool;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;

import org.json.JSONObject;

/**
 * 消息中心
 */

public class MessageCenterFragment extends BaseFragment implements View.OnClickListener {

    RelativeLayout praiseLayout;
    RelativeLayout followerLayout;
    RelativeLayout atMeLayout;
    RelativeLayout noticeLayout;

    TextView praiseTip; // 赞
    TextView followerTip; // 关注
    TextView atMeTip; // @
    TextView noticeTip; // 系统通知

    SwipeRefreshLayout swipeRefresh;
    LuRecyclerView recyclerView;
    LoadStateView loadStateView;

    private MessageRecyclerViewAdapter adapter;
    private LuRecyclerViewAdapter luAdapter;

    /**
     * Unread counts for the four rows. loadCounts writes them and the click handlers zero them;
     * updateBadges uses only whether each is positive.
     */
    private int praiseCount = 0;  // 赞
    private int followerCount = 0;  // 关注
    private int atMeCount = 0;  // @
    private int noticeCount = 0;  // 系统通知

    /**
     * Filled in by loadCounts from the first module it loads and the topic id found in that
     * module's items.
     */
    private com.dalneno.foregroundpaper.mainbundle.bean.ModuleBean topic;
    private String topicId;

    /**
     * Holds the last loaded page, 0 before any load. Each request asks for the next one, which
     * is stored here on the main thread once it has arrived.
     */
    private int page = 0;
    /**
     * noMore becomes true once a page arrives with fewer than 20 items. onLoadMore then only marks
     * the list as finished again instead of requesting.
     */
    private boolean noMore = false;
    private boolean pendingLoad = false;

    /**
     * Bound to the main looper, because the fragment is constructed in the activity's onCreate, so
     * posts from loadMessages run on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_center, container, false);
        initViews(rootView);
        // Without a network only a toast is shown. Nothing is loaded and no retry is scheduled, so
        // the list stays empty until the user pulls to refresh.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            ToastUtil.show(AppContext.getContext(), getString(R.string.personal_center_no_network));
        } else {
            if (LoginManager.getInstance().isLoggedIn()) {
                refreshData();
            } else {
                // super.onResult runs first, so the session is stored and the state change sent
                // before refreshData. Only code 0 triggers the refresh; any other code leaves the
                // screen unloaded.
                LoginHelper.loginWithCallback(AppContext.getContext(), new LoginHelper.LoginCallback(AppContext
                        .getContext()) {
                    @Override
                    public void onResult(int code, int resp) {
                        super.onResult(code, resp);
                        switch (code) {
                            case 0:
                                refreshData();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void reloadData() {
        super.reloadData();
    }

    /**
     * Shows the spinner at once, then starts both loads on the main thread after 500 ms.
     */
    public void refreshData() {
        swipeRefresh.setRefreshing(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMessages(true);
                loadCounts();
            }
        }, 500);
    }

    /**
     * In a ThreadPool task, reads the four counts from the MessageCounts singleton and posts
     * updateBadges to the UI thread before making the topic request, so the badges do not wait for
     * it.
     */
    private void loadCounts() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                praiseCount = MessageCounts.getInstance().getPraiseCount();
                followerCount = MessageCounts.getInstance().getFollowerCount();
                atMeCount = MessageCounts.getInstance().getAtMeCount();
                noticeCount = MessageCounts.getInstance().getNoticeCount();

                Log.d("asmith", "mPraiseCount:" + praiseCount + "-mFollowerCount:" + followerCount + "-mAtMeCount:" +
                        atMeCount + "-mNoticeCount:" + noticeCount);

                AppContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateBadges();
                    }
                });

                DataResult result = VideoDetailLoader.loadList(2048, 1, 20);
                if (result != null && result.items != null && result.items.size() > 0) {
                    topic = (com.dalneno.foregroundpaper.mainbundle.bean.ModuleBean) result.items.get(0);
                    long topicId = 0;
                    // A parse failure on any item ends the scan and keeps the id from earlier
                    // items. An item whose data lacks topicid sets it back to 0, because optLong
                    // defaults to 0.
                    try {
                        // 取最后一个没有链接的条目中的话题 id
                        for (com.dalneno.foregroundpaper.mainbundle.bean.ModuleBean.Item data : topic.items) {
                            if (TextUtils.isEmpty(data.url)) {
                                JSONObject jsonObject = new JSONObject(data.data);
                                topicId = jsonObject.optLong("topicid");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A result of 0, from no matching item or a missing field, leaves the previous
                    // topicId string unchanged.
                    if (topicId != 0) {
                        MessageCenterFragment.this.topicId = topicId + "";
                    }
                }
            }
        });
    }

    /**
     * A refresh restarts paging and clears the finished flag on the recycler. Otherwise the page
     * after the last stored one is requested.
     */
    private void loadMessages(final boolean isRefresh) {
        if (isRefresh) {
            page = 0;
            noMore = false;
            recyclerView.setNoMore(noMore);
        }

        // The number is captured before the background work so the reply can be checked against
        // paging state when it returns. For example, after pages 1 and 2 have loaded, page is 2
        // and a load-more asks for 3; a refresh first resets page to 0 and asks for 1.
        final int requestedPage = page + 1;
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs in a ThreadPool task. The result goes back through handler, so the adapter
                // and views are touched only on the main thread.
                final DataResult result = VideoDetailLoader.loadList(34, requestedPage, 20);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A load-more page that a refresh overtook is dropped; an empty page ends the list.
                        if (result != null && result.getStatus().isSuccess()
                                && (isRefresh || requestedPage == page + 1)) {
                            // page advances only for an accepted result, so a failed request asks
                            // for the same page number next time.
                            page = requestedPage;
                            if (isRefresh) {
                                adapter.setItems(result.items);
                            } else {
                                adapter.addItems(result.items);
                            }
                            // A page shorter than 20 is taken as the last one: 20 items keep
                            // load-more enabled, while 7 set noMore. When the total is an exact
                            // multiple of 20, one more request runs and its empty reply sets
                            // noMore.
                            if (result.items.size() < 20) {
                                noMore = true;
                            } else {
                                noMore = false;
                            }
                            adapter.notifyDataChanged();
                        }

                        // Runs whatever the outcome. A failed first refresh still shows
                        // loadStateView with state 3, and a failed load-more keeps the items
                        // already shown.
                        if (adapter.getItemCount() == 0) {
                            loadStateView.setVisibility(View.VISIBLE);
                            loadStateView.setState(3);
                        } else {
                            loadStateView.setVisibility(View.GONE);
                            loadStateView.setState(0);
                        }

                        // The swipe spinner is cleared after every reply. refreshComplete(20) is
                        // called only after load-more requests, the ones the recycler's load-more
                        // listener starts.
                        swipeRefresh.setRefreshing(false);
                        if (!isRefresh) {
                            recyclerView.refreshComplete(20);
                        }

                        // setNoMore(false) is issued only at the start of a refresh, so once the
                        // list is marked finished it stays that way until the next refresh.
                        if (noMore) {
                            recyclerView.setNoMore(true);
                            // fewer than 20 items exist in total. Otherwise it is shown again.
                            if (adapter.getItemCount() < 20) {
                                luAdapter.getFooterView().setVisibility(View.GONE);
                            } else {
                                if (luAdapter.getFooterView().getVisibility() == View.GONE) {
                                    luAdapter.getFooterView().setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Must run before any load, since loadMessages, loadCounts and updateBadges use the fields set
     * here.
     */
    private void initViews(View rootView) {
        praiseLayout = rootView.findViewById(R.id.praise_layout);
        followerLayout = rootView.findViewById(R.id.follower_layout);
        atMeLayout = rootView.findViewById(R.id.at_me_layout);
        noticeLayout = rootView.findViewById(R.id.notice_layout);

        praiseTip = rootView.findViewById(R.id.tv_praise_tip);
        followerTip = rootView.findViewById(R.id.tv_follower_tip);
        atMeTip = rootView.findViewById(R.id.tv_at_me_tip);
        noticeTip = rootView.findViewById(R.id.tv_notice_tip);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        loadStateView = rootView.findViewById(R.id.load_state_view);

        praiseLayout.setOnClickListener(this);
        followerLayout.setOnClickListener(this);
        atMeLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);

        adapter = new MessageRecyclerViewAdapter(getActivity());
        adapter.setStatSource(StatConstants.SOURCE_MESSAGE_CENTER);
        // The message adapter is wrapped in LuRecyclerViewAdapter, whose footer view loadMessages
        // hides or shows and which carries the loading, completed and retry hints set below.
        luAdapter = new LuRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(luAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setFooterViewColor(R.color.message_text_light_color, R.color.message_text_light_color, R.color
                .white);
        recyclerView.setFooterViewHint(getActivity().getString(R.string.loading), getActivity().getString(R.string
                .load_completed), getActivity().getString(R.string.click_to_retry));

        // A pull refresh starts both loads at once, without the 500 ms delay that refreshData
        // adds.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMessages(true);
                loadCounts();
            }
        });

        recyclerView.setOnLoadMoreListener(new com.github.jdsjlzx.interfaces.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When the end is known, no request is made and the list is only marked finished
                // again. Otherwise the next page loads after 100 ms.
                if (noMore) {
                    recyclerView.setNoMore(true);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMessages(false);
                        }
                    }, 100);
                }
            }
        });

        // With its button hidden, the empty-state view offers no retry of its own; pulling to
        // refresh is the way to load again.
        loadStateView.setNothingTip(getActivity().getResources().getString(R.string.message_comment_empty));
        loadStateView.setNothingButtonVisibility(View.GONE);
        loadStateView.setBackgroundTransparent();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.praise_layout) {
            onPraiseClicked();
        } else if (viewId == R.id.follower_layout) {
            onFollowerClicked();
        } else if (viewId == R.id.at_me_layout) {
            onAtMeClicked();
        } else if (viewId == R.id.notice_layout) {
            onNoticeClicked();
        }
    }

    /**
     * Each row handler keeps the same order: report the click, zero the count, store the current
     * time in seconds, update the badges, then open MessageListActivity with the row's index. The
     * indices are 0 to 3 in the order praise, followers, @-mentions, notices.
     */
    private void onPraiseClicked() {
        EventReporter.onEvent(getActivity(), 82300010, getResources().getString(R.string.message_click_praise));

        praiseCount = 0;
        long t = System.currentTimeMillis() / 1000;
        UserPreferences.getInstance().setMessagePraiseCountTime(t);
        updateBadges();

        MessageListActivity.start(getActivity(), 0);
    }

    /**
     * Same steps as onPraiseClicked for the followers row, index 1.
     */
    private void onFollowerClicked() {
        EventReporter.onEvent(getActivity(), 82300010, getResources().getString(R.string.message_click_follower));

        followerCount = 0;
        long t = System.currentTimeMillis() / 1000;
        UserPreferences.getInstance().setMessageFollowerCountTime(t);
        updateBadges();

        MessageListActivity.start(getActivity(), 1);
    }

    /**
     * Same steps as onPraiseClicked for the @-mentions row, index 2.
     */
    private void onAtMeClicked() {
        EventReporter.onEvent(getActivity(), 82300010, getResources().getString(R.string.message_click_at_me));

        atMeCount = 0;
        long t = System.currentTimeMillis() / 1000;
        UserPreferences.getInstance().setMessageAtMeCountTime(t);
        updateBadges();

        MessageListActivity.start(getActivity(), 2);
    }

    /**
     * Same steps as onPraiseClicked for the system notice row, index 3.
     */
    private void onNoticeClicked() {
        EventReporter.onEvent(getActivity(), 82300010, getResources().getString(R.string.message_click_system_notice));

        noticeCount = 0;
        long t = System.currentTimeMillis() / 1000;
        UserPreferences.getInstance().setMessageNoticeCountTime(t);
        updateBadges();

        MessageListActivity.start(getActivity(), 3);
    }

    /**
     * A badge is shown only for a positive count, so zero or a negative value hides it.
     */
    private void updateBadges() {
        if (praiseCount > 0) {
            praiseTip.setVisibility(View.VISIBLE);
        } else {
            praiseTip.setVisibility(View.GONE);
        }
        if (followerCount > 0) {
            followerTip.setVisibility(View.VISIBLE);
        } else {
            followerTip.setVisibility(View.GONE);
        }
        if (atMeCount > 0) {
            atMeTip.setVisibility(View.VISIBLE);
        } else {
            atMeTip.setVisibility(View.GONE);
        }
        if (noticeCount > 0) {
            noticeTip.setVisibility(View.VISIBLE);
        } else {
            noticeTip.setVisibility(View.GONE);
        }

        // Every call posts event_message_all_read, including the one after loadCounts and calls
        // where some badges are still visible.
        Bundle bundle = new Bundle();
        EventCenter.getInstance().postEvent("event_message_all_read", bundle);
    }
}
