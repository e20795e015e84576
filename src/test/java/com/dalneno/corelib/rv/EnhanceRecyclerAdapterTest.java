package com.dalneno.corelib.rv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.dalneno.corelib.R;
import com.dalneno.corelib.widget.LoadStateView;

import felinkad.data.DataResult;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnhanceRecyclerAdapterTest {

    private static final List<String> ALL = Arrays.asList("a", "b", "c", "d", "e");

    static class PagedAdapter extends EnhanceRecyclerAdapter<String> {
        final AtomicInteger requests = new AtomicInteger();
        final AtomicInteger finished = new AtomicInteger();
        volatile boolean fail;

        PagedAdapter() {
            super(RuntimeEnvironment.getApplication(), 0, true);
            setPageSize(2);
            setOnLoadListener(new OnLoadListener() {
                @Override
                public void onLoadStart(boolean refreshing) {
                }

                @Override
                public void onLoadSuccess(boolean refreshing, int count) {
                }

                @Override
                public void onLoadFinished(boolean failed, boolean empty, int errorCode, String message) {
                    finished.incrementAndGet();
                }
            });
        }

        @Override
        protected DataResult<String> loadData(Bundle args) {
            requests.incrementAndGet();
            DataResult<String> result = new DataResult<>();
            if (!fail) {
                result.getStatus().setCode(0);
                int from = (pageIndex - 1) * pageSize;
                int to = Math.min(from + pageSize, ALL.size());
                result.items.addAll(ALL.subList(from, to));
                result.setHasMore(to < ALL.size());
            }
            return result;
        }

        void awaitLoads(int n) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (finished.get() < n && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertEquals(n, finished.get());
        }
    }

    @Test
    public void pagesAreAppendedUntilTheLastOne() throws InterruptedException {
        PagedAdapter adapter = new PagedAdapter();
        adapter.refresh(null);
        adapter.awaitLoads(1);
        assertEquals(Arrays.asList("a", "b"), adapter.getDataList());
        assertEquals(2, adapter.getPageIndex());

        adapter.loadMore(null);
        adapter.awaitLoads(2);
        assertEquals(Arrays.asList("a", "b", "c", "d"), adapter.getDataList());
        assertFalse(adapter.isNoMoreData());

        adapter.loadMore(null);
        adapter.awaitLoads(3);
        assertEquals(ALL, adapter.getDataList());
        assertTrue(adapter.isNoMoreData());
        // The items and the load-more footer.
        assertEquals(6, adapter.getItemCount());

        adapter.loadMore(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, adapter.requests.get());
        assertEquals(ALL, adapter.getDataList());
    }

    @Test
    public void failedLoadKeepsPageAndShowsErrorWithRetry() throws InterruptedException {
        final PagedAdapter adapter = new PagedAdapter();
        LoadStateView view = new LoadStateView(RuntimeEnvironment.getApplication());
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(view, null));
        view.setOnRetryListener(new LoadStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                adapter.fail = false;
                adapter.refresh(null);
            }
        });

        adapter.fail = true;
        adapter.refresh(null);
        adapter.awaitLoads(1);
        assertTrue(adapter.isLoadFailed());
        assertEquals(1, adapter.getPageIndex());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.load_state_error).getVisibility());

        view.findViewById(R.id.load_state_retry).performClick();
        adapter.awaitLoads(2);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(2, adapter.getPageIndex());

        adapter.fail = true;
        adapter.loadMore(null);
        adapter.awaitLoads(3);
        assertEquals(2, adapter.getPageIndex());
        assertEquals(Arrays.asList("a", "b"), adapter.getDataList());
    }
}
