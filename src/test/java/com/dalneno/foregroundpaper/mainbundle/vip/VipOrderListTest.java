package com.dalneno.foregroundpaper.mainbundle.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.vip.adapter.VipOrderListAdapter;

import localbackend.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipOrderListTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void signIn() throws Exception {
        BackendRule.signIn("小鱼壁纸");
    }

    @Test
    public void noOrdersShowsTheEmptyStateWhoseButtonGoesBackToBuy() throws Exception {
        VipOrderListActivity list = Robolectric.buildActivity(VipOrderListActivity.class).setup().get();
        BackendRule.await(() -> list.findViewById(R.id.load_state_nothing).isShown());
        assertEquals("暂无购买记录", MainScreen.text(list, R.id.load_state_nothing_tip));
        assertEquals("去购买", MainScreen.text(list, R.id.load_state_nothing_button));
        list.findViewById(R.id.load_state_nothing_button).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void scrollingLoadsTheNextPageAndPullingReloadsPageOne() throws Exception {
        for (int i = 1; i <= 25; i++) {
            server.backend.addVipOrder(10002L, "VIP会员 " + i + "个月", 12);
        }
        VipOrderListActivity list = Robolectric.buildActivity(VipOrderListActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        VipOrderListAdapter adapter = (VipOrderListAdapter) recycler.getAdapter();
        BackendRule.await(() -> adapter.getDataList().size() == 20);
        MainScreen.idle(1000);
        assertEquals("VIP会员 25个月", MainScreen.text(recycler.getChildAt(0), R.id.tv_order_product));
        assertEquals("¥12", MainScreen.text(recycler.getChildAt(0), R.id.tv_order_price));

        recycler.scrollToPosition(adapter.getItemCount() - 1);
        BackendRule.await(() -> adapter.getDataList().size() == 25);
        assertTrue(adapter.isNoMoreData());

        server.backend.addVipOrder(10002L, "超级会员 1个月", 20);
        recycler.scrollToPosition(0);
        MainScreen.idle(1000);
        SwipeRefreshLayout pull = list.findViewById(R.id.swipe_refresh_layout);
        MainScreen.pullDown(pull);
        BackendRule.await(() -> adapter.getDataList().size() == 20
                && "超级会员 1个月".equals(adapter.getItem(0).productName));
        assertFalse(pull.isRefreshing());
    }
}
