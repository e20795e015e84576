/*
 * Shows one page per message kind in a ViewPager with matching tabs. Each page is a paged list,
 * loaded only the first time its tab is shown. onCreate builds every page up front through
 * makePage, which creates that page's adapter and adds it to adapters at the page's index. showTab
 * then refreshes an adapter only on its first visit, tracked in loaded. The follower page, index
 * 1, also has a second list of users with its own adapter, refreshed together with it.
 */
package com.dalneno.foregroundpaper.mainbundle.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;
import com.dalneno.foregroundpaper.mainbundle.widget.ViewPagesAdapter;

import java.util.ArrayList;
import java.util.List;

import felinkad.data.DataResult;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

/** The signed-in user's messages by kind, one tab each. */
public class MessageListActivity extends BaseAppCompatActivity {
    static final String EXTRA_TAB = "tab";
    /**
     * Each entry is the type sent to the loader for the tab at that index. The last one ORs five
     * bits, 8|16|64|512|1024 = 1624, so one tab covers several kinds.
     */
    static final int[] TAB_TYPES = {1, 4, 4096, 8 | 16 | 64 | 512 | 1024};
    /**
     * Must keep the same length and order as TAB_TYPES, since onCreate indexes both with the same
     * i.
     */
    private static final int[] TAB_TITLES = {R.string.message_praise, R.string.message_follower,
            R.string.message_at_me, R.string.message_notice};

    /**
     * Index i holds page i's adapter, because makePage is called in tab order.
     */
    final List<EnhanceRecyclerAdapter<MessageBean>> adapters = new ArrayList<>();
    /**
     * One flag per tab. A flag is set on the first visit and never cleared, so coming back to a
     * tab does not reload it.
     */
    private final boolean[] loaded = new boolean[TAB_TYPES.length];
    /**
     * Created only when page 1 is built; showTab relies on it being non-null for that index.
     */
    MessageSuperUserAdapter superUserAdapter;

    /**
     * tab must be 0 to 3, because showTab indexes loaded with it and a larger value throws.
     */
    public static void start(Activity activity, int tab) {
        activity.startActivity(new Intent(activity, MessageListActivity.class).putExtra(EXTRA_TAB, tab));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        LoadingToolbarHelper.setUp(this, getString(R.string.message), true);

        List<View> pages = new ArrayList<>();
        EnhanceTabLayout tabLayout = findViewById(R.id.message_list_tabs);
        for (int i = 0; i < TAB_TYPES.length; i++) {
            tabLayout.addTab(getString(TAB_TITLES[i]));
            pages.add(makePage(i));
        }
        ViewPager viewPager = findViewById(R.id.message_list_pager);
        viewPager.setAdapter(new ViewPagesAdapter(pages));
        // Keeps the tab indicator in step with swipes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        // Loads a page lazily when it becomes the selected page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        int tab = getIntent().getIntExtra(EXTRA_TAB, 0);
        tabLayout.selectTab(tab);
        // For tab 0 the pager is already on that page and fires no page change, so the showTab
        // below does the first load. For other tabs the listener may load first, and loaded then
        // makes the second call a no-op.
        viewPager.setCurrentItem(tab, false);
        showTab(tab);
    }

    private View makePage(final int index) {
        // The follower page has its own layout, which also holds the super-user list looked up
        // below.
        View page = LayoutInflater.from(this).inflate(index == 1 ? R.layout.page_message_followers
                : R.layout.page_message_list, null);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        EnhanceRecyclerAdapter<MessageBean> adapter = new EnhanceRecyclerAdapter<MessageBean>(this, R.layout.item_message, true) {
            @Override
            @SuppressWarnings("unchecked")
            protected DataResult<MessageBean> loadData(Bundle args) {
                // index is captured per page, so each adapter always asks for its own tab's type;
                // pageIndex and pageSize are the adapter's paging fields.
                return VideoDetailLoader.loadList(TAB_TYPES[index], pageIndex, pageSize);
            }

            @Override
            protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
                MessageRecyclerViewAdapter.bindRow(holder, getItem(position));
            }
        };
        LoadStateView loadStateView = page.findViewById(R.id.load_state_view);
        loadStateView.setNothingTip(getString(R.string.message_list_empty));
        loadStateView.setNothingButtonVisibility(View.GONE);
        // These pages have no refresh layout, so only the load-state view is handed to the helper.
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, null));
        list.setAdapter(adapter);
        adapters.add(adapter);
        if (index == 1) {
            RecyclerView users = page.findViewById(R.id.message_super_user_list);
            users.setLayoutManager(new LinearLayoutManager(this));
            superUserAdapter = new MessageSuperUserAdapter(this, R.layout.item_message_super_user);
            users.setAdapter(superUserAdapter);
        }
        return page;
    }

    private void showTab(int index) {
        if (!loaded[index]) {
            // The flag is set before the refresh starts, so a second selection during the load
            // does not start another one.
            loaded[index] = true;
            adapters.get(index).refresh(null);
            // The super-user list belongs only to the follower page and loads at the same moment.
            if (index == 1) {
                superUserAdapter.refresh(null);
            }
        }
    }
}
