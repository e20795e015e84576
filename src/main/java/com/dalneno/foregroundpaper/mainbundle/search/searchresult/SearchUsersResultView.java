/*
 * Shows user search results as a vertical list inside a pull-to-refresh layout, with a no-result
 * layout shown whenever the adapter holds no rows after a load. SearchUsersAdapter does the
 * loading and reports through the OnLoadListener callbacks here. Pull-to-refresh and the public
 * refresh both call its refresh, and scrolling to the end calls loadMore. Tapping a user opens
 * their personal center for a result. setRefreshView takes the change back: it updates the row's
 * follow state at once, then refetches the user's card on a pool thread to update the follower
 * count.
 */
package com.dalneno.foregroundpaper.mainbundle.search.searchresult;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnLoadListener;
import com.dalneno.corelib.rv.OnLoadMoreListener;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.bean.UserBean;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import com.dalneno.videopaper.activity.bean.UserCard;

import java.util.List;

import felinkad.app.AppContext;
import felinkad.util.ThreadPool;

public class SearchUsersResultView extends LinearLayout implements OnLoadListener {

    RecyclerView recyclerView;

    SwipeRefreshLayout refreshLayout;

    LinearLayout emptyLayout;

    private SearchUsersAdapter adapter;
    /**
     * The constructor's context, used for analytics, the profile intent and the user card request;
     * the click handler checks it against SearchResultActivity.
     */
    private Context context;

    public SearchUsersResultView(Context context) {
        super(context);
        this.context = context;
        initViews();
        initRefresh();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.search_user_result_list, null);
        // Ids are looked up on the inflated child, which is added without a parent first.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        emptyLayout = view.findViewById(R.id.search_activity_user_unresult_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchUsersAdapter(getContext(), R.layout.search_user_list_item);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup viewGroup, View view, int pos, int viewType) {
                // The intent is started only when this context is a SearchResultActivity, with
                // request code 1 so that activity gets the result. From any other context the tap
                // is only reported.
                EventReporter.onEvent(context, 80000009,
                        context.getResources().getString(R.string.search_user_list_click_user));
                final UserBean user = adapter.getItem(pos);
                if (user != null) {
                    Intent intent = new Intent(context, PersonalCenterMainActivity.class);
                    intent.putExtra("uid", user.userId);
                    intent.putExtra("fromSearch", true);
                    if (context instanceof SearchResultActivity) {
                        ((SearchResultActivity)context).startActivityForResult(intent, 1);
                    }
                }
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.loadMore(null);
            }
        });
        adapter.setOnLoadListener(this);
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter != null) {
                    adapter.refresh(null);
                }
            }
        });
    }

    /**
     * Only non-refreshing loads show the swipe spinner, posted 10 ms later; a refreshing start
     * changes nothing here.
     */
    @Override
    public void onLoadStart(boolean refreshing) {
        if (!refreshing) {
            AppContext.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout != null) {
                        refreshLayout.measure(0,0);
                        refreshLayout.setRefreshing(true);
                    }
                }
            }, 10);
        }
    }

    @Override
    public void onLoadFinished(boolean failed, boolean empty, int errorCode, String errorMessage) {
        // The spinner stops 1200 ms later. The empty layout follows the row count: a failed first
        // load with 0 rows shows it, and a later load leaving 20 rows hides it.
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 1200);
        if (adapter.getDataList().size() == 0) {
            emptyLayout.setVisibility(VISIBLE);
        } else {
            emptyLayout.setVisibility(GONE);
        }
    }

    /**
     * Same empty-layout rule as onLoadFinished, followed by the delayed spinner stop.
     */
    @Override
    public void onLoadSuccess(boolean clear, int itemCount) {
        if (adapter.getDataList().size() == 0) {
            emptyLayout.setVisibility(VISIBLE);
        } else {
            emptyLayout.setVisibility(GONE);
        }
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 1200);
    }

    /**
     * Lets the host reload the list through the adapter from outside this view.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.refresh(null);
        }
    }

    public void setRefreshView(Long userId, boolean followed) {
        if (adapter != null) {
            // The follow state changes in the data now. Rows redraw only through the notify posted
            // to the main thread below, which runs only when a user card comes back.
            adapter.updateFollowState(userId, followed);
            //获取最新的数据
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // The blocking card request stays on the pool thread; its data is cast to
                    // UserCard.
                    UserCard userCard = (UserCard) VideoDetailLoader.getUserCard(context, userId.longValue()).data;
                    if (userCard != null) {
                        AppContext.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread. It copies the fresh followerCount into
                                // the first row with that userId, then redraws every row, which
                                // also shows the follow state set above.
                                List<UserBean> users = adapter.getDataList();
                                for (UserBean temp : users) {
                                    if (temp.userId == userId.longValue()) {
                                        temp.followerCount = userCard.followerCount;
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });

                    }
                }
            });

        }
    }
}
