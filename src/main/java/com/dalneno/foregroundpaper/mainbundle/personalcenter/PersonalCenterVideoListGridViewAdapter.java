/*
 * Loads one page of a profile's video list (uploads, collections or upvoted videos) and shows it
 * as a grid. The list type and user id choose the loader. On the owner's own upload and collection
 * lists, local upload tasks are placed before the server items. Upvote states from a stats request
 * are then merged into each item. View-count events received since the last resume add to the
 * count drawn on each item. A thumbnail click opens the detail screen with every server item of
 * the list.
 */
package com.dalneno.foregroundpaper.mainbundle.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.analytics.StatConstants;
import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.util.CollectionUtil;
import com.dalneno.corelib.net.model.PageRequest;
import felinkad.data.DataResult;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.model.ResourceStat;
import com.dalneno.foregroundpaper.mainbundle.network.upload.UploadListItem;
import com.dalneno.foregroundpaper.mainbundle.network.upload.UploadTask;
import com.dalneno.foregroundpaper.mainbundle.network.upload.UploadTracker;
import com.dalneno.foregroundpaper.mainbundle.videodetail.VideoDetailLauncher;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description:视频列表项适配器
 */

public class PersonalCenterVideoListGridViewAdapter extends EnhanceRecyclerAdapter<ResourceBean> implements EventListener {

    /**
     * Set in onResume and cleared in onPause. collectItems returns null while this is false, so a
     * load finishing after pause adds no local upload items.
     */
    private boolean active;
    private int listType;
    private PageRequest query;
    private Context appContext;
    private long userId;
    /**
     * Never changed here, so it stays 1. It is the base page that offsetPosition adds to.
     */
    private int page = 1;
    /**
     * View counts keyed by resId as a string. onEvent adds one per event, and onResume clears the
     * map, so only views since the last resume are counted.
     */
    private HashMap<String, Long> scanCounts = new HashMap<>();
    /**
     * Turned into the state argument of every UploadTracker query: 1 when true, 0 when false.
     */
    private boolean showPrivate = true;

    public PersonalCenterVideoListGridViewAdapter(Context context) {
        super(context, 0, true);
        this.appContext = context;
        this.query = new PageRequest();
        this.query.pageSize = 20; // 单次请求20项
        // Registration happens here and again in onResume. onPause is the only place that
        // unregisters.
        EventCenter.getInstance().register("event_submit_scan_count", this);
    }

    public int getTotalCount() {
        // Gives 0 when there is no query or the server total is zero or negative.
        return query != null && query.totalCount > 0 ? query.totalCount : 0;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setShowPrivate(boolean showPrivate) {
        this.showPrivate = showPrivate;
    }

    public Context getAppContext() {
        return appContext;
    }

    @Override
    public void onResume(Bundle data) {
        active = true;
        // Resets the paging query each time the screen resumes.
        query.reset();
        EventCenter.getInstance().register("event_submit_scan_count", this);
        super.onResume(data);
        scanCounts.clear();
    }

    @Override
    public void onPause(Bundle data) {
        active = false;
        EventCenter.getInstance().unregister("event_submit_scan_count", this);
        super.onPause(data);
    }

    @Override
    protected DataResult<ResourceBean> loadData(Bundle data) {
        DataResult<ResourceBean> result = null;
        // pageIndex comes from the base adapter. Copying it into the query makes the loader fetch
        // the page the base class asks for.
        query.pageIndex = pageIndex;

        switch (listType) {
            case 1://上传视频
                // Viewing your own profile uses the "my uploads" request. Any other user is looked
                // up by id as a string.
                if (userId == LoginManager.getInstance().getUserId(appContext)) {
                    result = VideoDetailLoader.loadMyUploads(getAppContext(), query);
                } else {
                    result = VideoDetailLoader.loadUserUploads(getAppContext(), userId + "", query);
                }
                break;
            case 2:
                result = VideoDetailLoader.loadCollections(getAppContext(), query);
                break;
            case 3://点赞视频
                DataResult<ResourceBean> upvoted;
                if (userId == LoginManager.getInstance().getUserId(appContext)) {
                    upvoted = VideoDetailLoader.loadMyUpvotes(appContext, query);
                } else {
                    upvoted = VideoDetailLoader.loadUserUpvotes(appContext, query, userId);
                }
                // The upvote list only names videos, so loadVideoDetails fetches the full beans.
                // Each bean is marked upvoted because it came from an upvote list.
                if (upvoted != null && upvoted.items != null && upvoted.items.size() > 0) {
                    result = VideoDetailLoader.loadVideoDetails(getAppContext(), upvoted.items);
                    for (ResourceBean videoItem : result.items) {
                        videoItem.upvoteState = 1;
                    }
                } else if (upvoted != null && upvoted.getStatus().isSuccess()) {
                    result = upvoted;
                }
                break;
        }

        if (result != null) {
            // Only the server total is stored. Local upload items added below are not counted in
            // it.
            query.totalCount = result.getPageInfo().totalCount;
        }

        List<ResourceBean> collectedItems;
        if (result == null) {
            collectedItems = collectItems(null);
        } else {
            collectedItems = collectItems(result.items);
        }
        // Local items go in at index 0, so they show above the server items. With no server
        // result, a new DataResult with status code 0 is made to carry them.
        if (collectedItems != null && collectedItems.size() > 0) {
            if (result == null) {
                result = new DataResult<>();
                result.getStatus().setCode(0);
            }
            if (CollectionUtil.isEmpty(result.items)) {
                result.items = collectedItems;
            } else {
                result.items.addAll(0, collectedItems);
            }
        }

        if (result == null) {
            return null;
        }
        List<String> resIds = new ArrayList<>();
        // Every item, local ones included, adds its resId to the stats request.
        for (ResourceBean videoItem : result.items) {
            resIds.add(videoItem.resId + "");
        }
        DataResult<ResourceStat> resourceStatListResult = VideoDetailLoader.loadResourceStats(appContext, resIds);
        // Example: items with resId 7 and 9 and one stat for 7 with upvoted false. Item 7 gets
        // upvoteState 0 and item 9 keeps its earlier value. On the upvote list this can overwrite
        // the 1 set above.
        if (resourceStatListResult != null && resourceStatListResult.items != null && resourceStatListResult.items.size() > 0) {
            for (ResourceBean videoItem : result.items) {
                for (ResourceStat resourceStat : resourceStatListResult.items) {
                    if (resourceStat.resId.equals(videoItem.resId)) {
                        videoItem.upvoteState = resourceStat.upvoted ? 1 : 0;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the local upload tasks to show before the server items, in this order: uploading,
     * failed, uploaded, then server-finished. It returns null when inactive. It returns an empty
     * list for another user's profile or for a listType other than 1 and 2.
     */
    private List<ResourceBean> collectItems(List<ResourceBean> netData) {
        if (!active) {
            return null;
        }
        List<ResourceBean> videoItems = new ArrayList<>();

        if (userId != LoginManager.getInstance().getUserId(getAppContext())) {
            return videoItems;
        }

        if (listType != 1 && listType != 2) {
            return videoItems;
        }
        int state = showPrivate ? 1 : 0;
        List<UploadTask> uploadingItems = UploadTracker.getInstance(getAppContext()).getUploadingTasks(state);
        if (uploadingItems != null) {
            for (UploadTask uploadTask : uploadingItems) {
                videoItems.add(toListItem(uploadTask));
            }
        }

        List<UploadTask> failedItems = UploadTracker.getInstance(getAppContext()).getFailedTasks(state);
        if (failedItems != null) {
            for (UploadTask uploadTask : failedItems) {
                videoItems.add(toListItem(uploadTask));
            }
        }

        List<UploadTask> uploadFinishedItems = UploadTracker.getInstance(getAppContext()).getUploadFinishedTasks(state);
        if (uploadFinishedItems != null) {
            for (UploadTask uploadTask : uploadFinishedItems) {
                videoItems.add(toListItem(uploadTask));
            }
        }

        // Tasks the server has finished are matched to server items by resourceKey. Example: a
        // task with key k and a server item with key k marks that item uploadCompleted, deletes
        // the task record and adds nothing. With no match, the task is still shown as a local
        // item. When netData is null, every one of these tasks is skipped.
        List<UploadTask> serverFinishedItems = UploadTracker.getInstance(getAppContext()).getServerFinishedTasks(state);
        if (serverFinishedItems != null) {
            for (UploadTask uploadTask : serverFinishedItems) {
                if (netData == null) {
                    continue;
                }
                boolean found = false;
                for (ResourceBean item : netData) {
                    if (uploadTask.resourceKey.equals(item.resourceKey)) {
                        item.uploadCompleted = true;
                        UploadTracker.deleteRecord(getAppContext(), uploadTask);
                        found = true;
                    }
                }
                if (!found) {
                    videoItems.add(toListItem(uploadTask));
                }
            }
        }

        return videoItems;
    }

    @Override
    public BaseRecyclerViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // Every position uses the same view, whatever the viewType.
        return new VideoItemViewHolder(new VideoListItemView(appContext));
    }

    @Override
    public void onBindItem(BaseRecyclerViewHolder holder, final int position) {
        final ResourceBean item = getItem(position);
        final int scanCount;
        // A missing count or one of zero or below is drawn as 0. The long is cast to int.
        Long count = scanCounts.get(item.resId + "");
        if (count == null) {
            scanCount = 0;
        } else {
            scanCount = (int) (count > 0 ? count : 0);
        }
        ((VideoItemViewHolder) holder).itemView.setData(item, scanCount);
        ((VideoItemViewHolder) holder).itemView.setClickThumbListener(new VideoListItemView.OnThumbClickListener() {

            @Override
            public void onThumbClick() {
                // Only listType 1 and 3 open the detail screen. A click on the collection list
                // does nothing.
                int pos = offsetPosition(position, page);
                if (listType == 1) {//TA的上传
                    if (PersonalCenterMainActivity.isSelfProfile) {
                        EventReporter.onEvent(getAppContext(), 82300008, R.string.personal_center_click_mine_upload);
                    } else {
                        EventReporter.onEvent(getAppContext(), 82300009, R.string.personal_center_click_others_upload);
                    }
                    // The last argument is 1 when the profile shown belongs to the logged-in user,
                    // else 0.
                    boolean isMine = userId == LoginManager.getInstance().getUserId(appContext);
                    VideoDetailLauncher.start(appContext, playableList(), item, pos, userId + "", StatConstants.PERSONAL_CENTER_UPLOAD, isMine ? 1 : 0);
                } else if (listType == 3) {//他的点赞
                    if (PersonalCenterMainActivity.isSelfProfile) {
                        EventReporter.onEvent(getAppContext(), 82300008, R.string.personal_center_click_mine_upvote);
                    } else {
                        EventReporter.onEvent(getAppContext(), 82300009, R.string.personal_center_click_others_upvote);
                    }
                    VideoDetailLauncher.start(appContext, playableList(), item, pos, userId + "", StatConstants.PERSONAL_CENTER_UPVOTE, 0);
                }
            }
        });
    }

    /**
     * Adds the page the position falls on to the base page. With a page size of 20 and page 1:
     * position 45 gives 45/20 = 2, so it returns 3. Position 5 gives 0, so it returns 1.
     */
    private int offsetPosition(int position, int page) {
        int pageNum = (position / getPageSize()) <= 0 ? 0 : (position / getPageSize());
        if (pageNum != 0) {
            page += pageNum;
        }
        return page;
    }

    /**
     * The videos of the list without the local uploads, which are no video on the server yet.
     */
    private List<ResourceBean> playableList() {
        // Keeps the order of getDataList. Because local items come first, an item's index here is
        // lower than its adapter position by the number of local items before it.
        List<ResourceBean> list = new ArrayList<>();
        for (ResourceBean bean : getDataList()) {
            if (!(bean instanceof UploadListItem)) {
                list.add(bean);
            }
        }
        return list;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * Only the title and the task carry over. Other ResourceBean fields keep their defaults.
     */
    private ResourceBean toListItem(UploadTask uploadTask) {
        UploadListItem uploadListItem = new UploadListItem();
        uploadListItem.title = uploadTask.title;
        uploadListItem.uploadTask = uploadTask;
        return uploadListItem;
    }

    @Override
    public void onEvent(String event, Bundle data) {
        // A missing resId count starts at 1, otherwise it goes up by one. notifyDataSetChanged
        // rebinds every item so onBindItem draws the new count.
        if ("event_submit_scan_count".equals(event) && data != null) {
            String resId = data.getString("resId");
            Long count = scanCounts.get(resId);
            if (count != null) {
                count++;
            } else {
                count = 1l;
            }
            scanCounts.put(resId, count);
            notifyDataSetChanged();
        }
    }

    /**
     * The cast in the constructor holds because onCreateItem always passes a VideoListItemView.
     */
    class VideoItemViewHolder extends BaseRecyclerViewHolder {

        public VideoListItemView itemView;

        public VideoItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = (VideoListItemView) itemView;
        }
    }
}
