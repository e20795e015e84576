/*
 * Hosts one three-column profile video grid for a user and a list type. After every load, it
 * reports whether the list is empty and what total count it has. The first load is lazy: preload
 * and onSelected refresh only until some refresh has run, while refresh always reloads. The
 * adapter is resumed on construction and on attach, and paused on detach, so it follows the view's
 * time in the window.
 */
package com.dalneno.foregroundpaper.mainbundle.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.rv.LoadStateAdapterHelper;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.publish.activity.StartRecordActivity;

import java.util.List;

import felinkad.util.CommonUtils;

/** One tab of a profile. */
public class PersonalCenterCommonVideoListView extends FrameLayout {
    public interface VideoListCallback {
        void onEmptyStateChanged(boolean isEmpty);

        void onCountLoaded(int count);
    }

    private final PersonalCenterVideoListGridViewAdapter adapter;
    private VideoListCallback dataCallback;
    private boolean loaded;

    public PersonalCenterCommonVideoListView(Context context, Long uid, int listType) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.personal_center_video_list, this, true);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new PersonalCenterVideoListGridViewAdapter(context);
        adapter.setUserId(uid);
        adapter.setListType(listType);
        LoadStateView loadStateView = findViewById(R.id.load_state_view);
        // List type 1 shows the empty-works tip; any other type shows the empty-praise tip.
        loadStateView.setNothingTip(context.getString(listType == 1 ? R.string.personal_center_works_empty
                : R.string.personal_center_praise_empty));
        loadStateView.setNothingButtonVisibility(GONE);
        loadStateView.setOnRetryListener(this::refresh);
        // Success and failure both go to notifyLoaded, so the callback hears about every finished
        // load, failed ones included.
        adapter.setLoadStateHelper(new LoadStateAdapterHelper(loadStateView, null) {
            @Override
            public void onLoadSuccess(boolean isRefresh, int state) {
                notifyLoaded();
            }

            @Override
            public void onLoadFailed(boolean isRefresh, boolean isLoadComplete, int state, String errorMessage) {
                notifyLoaded();
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.onResume(null);
    }

    public PersonalCenterVideoListGridViewAdapter getVideoGridViewAdapter() {
        return adapter;
    }

    public void setDataCallback(VideoListCallback callback) {
        this.dataCallback = callback;
    }

    public void preload() {
        if (!loaded) {
            refresh();
        }
    }

    /**
     * Selecting a tab is what triggers its first load; later selections keep the data already
     * loaded.
     */
    public void onSelected() {
        preload();
    }

    public void refresh() {
        // loaded is set before the request starts, so a preload that arrives while this load is in
        // flight does not start a second one.
        loaded = true;
        adapter.refresh(null);
    }

    public void publishVideo() {
        CommonUtils.startActivitySafely(getContext(), new Intent(getContext(), StartRecordActivity.class));
    }

    public List<ResourceBean> getCacheList() {
        return adapter.getDataList();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        adapter.onResume(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        adapter.onPause(null);
        super.onDetachedFromWindow();
    }

    /**
     * Calls dataCallback directly, so setDataCallback must be called before the first load
     * finishes.
     */
    private void notifyLoaded() {
        dataCallback.onEmptyStateChanged(adapter.isDataEmpty());
        dataCallback.onCountLoaded(adapter.getTotalCount());
    }
}
