/*
 * Feeds one sort order of a template's works into a paged recycler list, loading each page from
 * TemplateWorkApi with the topic id and sort type. loadData restarts the list on page 1 and drops
 * entries whose resId was already seen, removing them from the returned page as well. For the
 * hottest sort, page 1's first three results are folded into the first item's topItems, and
 * position 0 is shown as a header row of up to three images. Clicks on those images go to
 * OnImageClickListener with the image's index. Attach and detach events are passed on to the
 * header row view.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.video.VideoRankTopRow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import felinkad.data.DataResult;

public class TemplateWorksCollectionAdapter extends EnhanceRecyclerAdapter {

    //条目布局类型
    //普通
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_HEADER = 1;
    //排序
    public static final int SORT_TYPE_HOTTEST = 0;
    public static final int SORT_TYPE_NEWEST = 1;

    private Context context;
    private String topicId;
    /**
     * SORT_TYPE_HOTTEST also turns on the ranked header at position 0.
     */
    private int sortType = SORT_TYPE_HOTTEST;
    private List<ResourceBean> items = new ArrayList<>();
    /**
     * resIds accepted since the last page-1 load; used to skip duplicates that arrive on later
     * pages.
     */
    private Set<String> seenIds = new HashSet<>();
    private OnImageClickListener clickListener;

    public TemplateWorksCollectionAdapter(Context context, String topicId, int sortType) {
        super(context, layoutResolver);
        this.context = context;
        this.topicId = topicId;
        this.sortType = sortType;
        setLoadMoreEnabled(true);
    }

    /**
     * Returns the same item as getItem, typed as Object.
     */
    public Object getItemData(int position) {
        return getItem(position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // onRowAttached calls the base implementation itself, so the inherited behavior still
        // runs.
        onRowAttached((BaseRecyclerViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        onRowDetached((BaseRecyclerViewHolder) holder);
    }

    public List<ResourceBean> getItems() {
        return items;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        ResourceBean item = getItem(position);
        // A null item leaves the row unbound.
        if (item != null) {
            switch (holder.getViewType()) {
                case ITEM_TYPE_NORMAL:
                    bindItem(holder, item);
                    break;
                case ITEM_TYPE_HEADER:
                    // A header row shows topItems, which loadData fills on the first item of page
                    // 1.
                    bindImageRow(holder, item.topItems);
                    break;
                default:
                    break;
            }
        }
    }

    private void bindImageRow(BaseRecyclerViewHolder holder, List<ResourceBean> data) {
        if (data != null && !data.isEmpty()) {
            VideoRankTopRow imageRow = (VideoRankTopRow) holder.getView(R.id.view_imagerow);
            // One listener for each image shown, up to three; each passes its fixed index 0, 1 or
            // 2. clickListener is checked at tap time, so it may be set after binding.
            List<View.OnClickListener> clickListeners = new ArrayList<>();
            clickListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onImageClick(0);
                    }
                }
            });
            if (data.size() > 1) {
                clickListeners.add(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onImageClick(1);
                        }
                    }
                });
            }
            if (data.size() > 2) {
                clickListeners.add(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onImageClick(2);
                        }
                    }
                });
            }
            imageRow.setData(data, clickListeners);
        }
    }

    private void bindItem(BaseRecyclerViewHolder holder, ResourceBean item) {
        holder.setData(item);
        holder.setImage(R.id.iv_wallpaper_thumb, item.thumbUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
        // Cards show only the rounded thumbnail; the price and info sections are hidden.
        holder.setVisibility(R.id.layout_price_info, View.GONE);
        holder.setVisibility(R.id.layout_info, View.GONE);

        // The holder itself handles the thumbnail tap.
        holder.setOnClickListener(R.id.iv_wallpaper_thumb, holder);
    }


    /**
     * getViewType always reports the normal type; the header type comes from the getItemViewType
     * override below, and an unknown type maps to layout 0.
     */
    private static BaseRecyclerAdapter.LayoutProvider layoutResolver = new BaseRecyclerAdapter.LayoutProvider() {
        @Override
        public int getViewType(int position) {
            return 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            int layout = 0;
            switch (viewType) {
                case ITEM_TYPE_NORMAL:
                    layout = R.layout.item_wallpaper_video_card;
                    break;
                case ITEM_TYPE_HEADER:
                    layout = R.layout.video_rank_header_item;
                    break;
                default:
                    break;
            }
            return layout;
        }
    };

    @Override
    protected DataResult<ResourceBean> loadData(Bundle params) {
        // pageIndex and pageSize come from the base adapter; page 1 is the first page.
        DataResult<ResourceBean> result = TemplateWorkApi.getTopicWorks(topicId, sortType, pageIndex, pageSize);
        if (items == null) {
            items = new ArrayList<>();
        }
        // Page 1 starts a new list, and clearing seenIds keeps a refresh from treating the
        // reloaded items as duplicates.
        if (1 == pageIndex) {
            items.clear();
            seenIds.clear();
        }
        if (result != null && result.items != null && !result.items.isEmpty()) {
            for (int index = 0; index < result.items.size(); ++index) {
                if (result.items.get(index) == null) {
                    // Removing shifts later entries down, so index-- makes the loop check the same
                    // index again. Example: [A, null, A, B] leaves the page as [A, B], and items
                    // grows by A and B.
                    result.items.remove(index--);
                    continue;
                }
                if (!seenIds.contains(result.items.get(index).resId)) {
                    seenIds.add(result.items.get(index).resId);
                    items.add(result.items.get(index));
                } else {
                    result.items.remove(index--);
                }
            }
        }
        //是否有更多
        if (1 == pageIndex) {
            // On page 1, a page that still has pageSize entries after filtering sets hasMore to
            // true; otherwise the flag stays as the API returned it.
            if (result != null && result.items != null && result.items.size() >= pageSize) {
                result.getPageInfo().hasMore = true;
            }
            // Hottest page 1 only. Example: [A, B, C, D] puts A, B and C into A.topItems, then
            // removes index 1 twice to leave [A, D], so the header at position 0 shows all three.
            // The adapter's own items list still holds B and C.
            if (result != null && result.items != null && result.items.size() > 0 && sortType == SORT_TYPE_HOTTEST) {
                List<ResourceBean> rankList = new ArrayList<>();
                rankList.add(result.items.get(0));
                boolean isRemoveFirst = false;
                boolean isRemoveSecond = false;
                if (result.items.size() > 1) {
                    isRemoveFirst = true;
                    rankList.add(result.items.get(1));
                }
                if (result.items.size() > 2) {
                    isRemoveSecond = true;
                    rankList.add(result.items.get(2));
                }

                result.items.get(0).topItems.addAll(rankList);
                if (isRemoveFirst) {
                    result.items.remove(1);
                }
                if (isRemoveSecond) {
                    result.items.remove(1);
                }
            }
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // The header type applies only to position 0 of the hottest list.
        if (position == 0 && sortType == SORT_TYPE_HOTTEST) {
            return ITEM_TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public ResourceBean getItem(int position) {
        return (ResourceBean) super.getItem(position);
    }

    /**
     * Page number of the most recent load.
     */
    public int getPage(){
        return pageIndex;
    }

    public void onRowAttached(BaseRecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Rows whose layout has no image row get null here and are skipped.
        VideoRankTopRow imageRow = (VideoRankTopRow) holder.getView(R.id.view_imagerow);
        if (imageRow != null){
            imageRow.onAttached();
        }
    }

    public void onRowDetached(BaseRecyclerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        VideoRankTopRow imageRow = (VideoRankTopRow) holder.getView(R.id.view_imagerow);
        if (imageRow != null){
            imageRow.onDetached();
        }
    }

    /**
     * Receives the index, 0 to 2, of the tapped image in the header row.
     */
    public interface OnImageClickListener{
        void onImageClick(int position);
    }
}
