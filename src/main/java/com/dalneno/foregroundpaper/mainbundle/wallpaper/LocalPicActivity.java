/*
 * Shows the device's pictures from the external media store, newest first, in a three-column grid
 * with pull-to-refresh, sixty per page. Each page load reruns the query and reads only that page's
 * slice of file paths; a tap opens LocalPicPreviewActivity on the path as a picture that may be
 * applied.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import felinkad.data.DataResult;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** The device's pictures, newest first, in a grid. */
public class LocalPicActivity extends BaseAppCompatActivity {

    public static void start(Activity activity, boolean video) {
        activity.startActivity(new Intent(activity, LocalPicActivity.class));
    }

    private MediaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        LoadingToolbarHelper.setUp(this, getString(R.string.local_album_title), false);
        LoadStateView loadStateView = findViewById(R.id.load_state_view);
        loadStateView.setNothingTip(getString(R.string.local_album_empty));
        // The empty state shows only its tip, with no button.
        loadStateView.setNothingButtonVisibility(View.GONE);
        SwipeRefreshLayout refreshLayout = findViewById(R.id.swipe_refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new MediaAdapter(this);
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, refreshLayout));
        adapter.setOnItemClickListener((parent, view, position, viewType) ->
                LocalPicPreviewActivity.start(this, true, adapter.getItem(position), false));
        // Null args are fine here, since loadData does not read them.
        refreshLayout.setOnRefreshListener(() -> adapter.refresh(null));
        recyclerView.setAdapter(adapter);
        adapter.refresh(null);
    }

    static class MediaAdapter extends EnhanceRecyclerAdapter<String> {
        MediaAdapter(Context context) {
            super(context, R.layout.item_local_pic, true);
            setPageSize(60);
        }

        @Override
        protected DataResult<String> loadData(Bundle args) {
            DataResult<String> result = new DataResult<>();
            // Try-with-resources closes the cursor even when reading throws; the query is run
            // again for every page.
            try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                // With pageIndex counted from 1, page 1 starts at row 0 and page 3 at row 120.
                int from = (pageIndex - 1) * pageSize;
                // moveToPosition fails past the last row, so a page beyond the end returns no
                // items.
                if (cursor != null && cursor.moveToPosition(from)) {
                    do {
                        result.items.add(cursor.getString(0));
                    } while (result.items.size() < pageSize && cursor.moveToNext());
                }
                // More follows while rows remain past this page: with 150 rows, page 2 ends at 120
                // and 150 > 120 holds, while page 3 takes 30 and 150 > 150 is false.
                result.setHasMore(cursor != null && cursor.getCount() > from + result.items.size());
                result.getStatus().setCode(0);
            } catch (RuntimeException e) {
                result.getStatus().setMessage(e.getMessage());
            }
            return result;
        }

        @Override
        protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
            holder.setImage(R.id.iv_local_pic, "file://" + getItem(position));
        }
    }
}
