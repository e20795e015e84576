/*
 * Supplies the ranking grid. Each page of templates is fetched for one category, filtered against
 * ids already loaded, and appended to beans. On the first page the top three are folded into the
 * first item's rankList, so that item renders as a header. getItemViewType switches position 0 to
 * the header type while that list is non-empty, and onBindItem dispatches on the view type to the
 * header or card binder. Header taps report a slot index through RankClickListener, and the caller
 * resolves it against beans, where the top three remain as separate entries.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import com.dalneno.corelib.util.image.ImageOptions;

import felinkad.api.EffectDataSource;
import felinkad.data.DataResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TemplateRankAdapter extends EnhanceRecyclerAdapter {

    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_HEADER = 1;
    private int categoryId = TemplateBean.TYPE_STATIC;
    private List<TemplateBean> beans;
    /**
     * Ids recorded by addUniqueBean; cleared on refresh.
     */
    private Set<String> shownIds = new HashSet<>();
    /**
     * Ids of every template accepted by loadData since the last refresh, used to drop repeats that
     * arrive on later pages.
     */
    private Set<String> loadedIds = new HashSet<>();
    private RankClickListener rankClickListener;


    /**
     * Maps the two item type constants to their layouts; any other view type yields 0.
     */
    private static BaseRecyclerAdapter.LayoutProvider layoutResolver = new BaseRecyclerAdapter.LayoutProvider() {
        @Override
        public int getViewType(int viewType) {
            return 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            int res = 0;
            switch (viewType) {
                case ITEM_TYPE_NORMAL:
                    res = R.layout.item_wallpaper_static_card;
                    break;
                case ITEM_TYPE_HEADER:
                    res = R.layout.rank_header_item;
                    break;
            }
            return res;
        }
    };

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    /**
     * categoryId is passed unchanged to EffectDataSource on every page load, and load-more is
     * enabled from the start.
     */
    public TemplateRankAdapter(Context context, int categoryId) {
        super(context, layoutResolver);
        beans = new ArrayList<>();
        this.categoryId = categoryId;
        setLoadMoreEnabled(true);
    }

    /**
     * Returns the live list, not a copy. It holds every loaded template, including the top three
     * that the displayed first page merged into the header, so indexes here can differ from
     * adapter positions.
     */
    public List<TemplateBean> getBeans() {
        return beans;
    }

    @Override
    public void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        TemplateBean bean = getBean(position);
        // A null bean binds nothing, leaving whatever the holder showed before.
        if (bean != null) {
            switch (holder.getViewType()) {
                case ITEM_TYPE_NORMAL:
                    bindNormalItem(holder, bean);
                    break;
                case ITEM_TYPE_HEADER:
                    bindRankHeader(holder, bean.rankList);
                    break;
            }
        }
    }

    /**
     * Fills up to three slots, and slots beyond the list's size are left untouched. Each click
     * reports the slot index 0 to 2, not an adapter position.
     */
    private void bindRankHeader(final BaseRecyclerViewHolder holder, final List<TemplateBean> templateBeanList) {
        if (templateBeanList == null || templateBeanList.isEmpty()) {
            return;
        }
        if (templateBeanList.size() > 0) {
            holder.setImage(R.id.iv_rank1, templateBeanList.get(0).thumbUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            holder.setOnClickListener(R.id.iv_rank1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankClickListener != null) {
                        rankClickListener.onRankClick(0);
                    }
                }
            });
        }
        if (templateBeanList.size() > 1) {
            holder.setImage(R.id.iv_rank2, templateBeanList.get(1).thumbUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            holder.setOnClickListener(R.id.iv_rank2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankClickListener != null) {
                        rankClickListener.onRankClick(1);
                    }
                }
            });
        }
        if (templateBeanList.size() > 2) {
            holder.setImage(R.id.iv_rank3, templateBeanList.get(2).thumbUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            holder.setOnClickListener(R.id.iv_rank3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankClickListener != null) {
                        rankClickListener.onRankClick(2);
                    }
                }
            });
        }
    }


    /**
     * The holder itself is registered as the thumbnail's click listener; the price and info panels
     * are hidden on rank cards.
     */
    private void bindNormalItem(BaseRecyclerViewHolder holder, TemplateBean bean) {
        holder.setData(bean);
        holder.setImage(R.id.iv_wallpaper_thumb, bean.thumbUrl);
        holder.setVisibility(R.id.layout_price_info, View.GONE);
        holder.setVisibility(R.id.layout_info, View.GONE);
        holder.setOnClickListener(R.id.iv_wallpaper_thumb, holder);
    }

    @Override
    protected DataResult<TemplateBean> loadData(Bundle bundle) {
        // pageIndex and pageSize are inherited from the base adapter.
        DataResult<TemplateBean> dataResult = EffectDataSource.getRankTemplates(categoryId, pageIndex, pageSize);
        if (beans == null) {
            beans = new ArrayList<TemplateBean>();
        }
        // Page 1 means a fresh load, so previously accumulated beans are dropped.
        if (1 == pageIndex ) {
            beans.clear();
        }
        if (dataResult != null && dataResult.items != null && !dataResult.items.isEmpty()) {
            for (int i = 0; i < dataResult.items.size(); i++) {
                // Null items and ids already in loadedIds are removed from the result itself. i is
                // stepped back so the element shifted into slot i is not skipped; for example, ids
                // [7, 7, 9] leave [7, 9].
                if (dataResult.items.get(i) != null && !loadedIds.contains(String.valueOf(dataResult.items.get(i).id))) {
                    loadedIds.add(String.valueOf(dataResult.items.get(i).id));
                    beans.add(dataResult.items.get(i));
                } else {
                    dataResult.items.remove(i--);
                }
            }
        }
        // The hasMore check counts items after dedup but before the header merge. With pageSize 20
        // and 20 unique items it is forced true, and the merge then leaves 18 entries.
        if(1 == pageIndex && dataResult != null){
            if (dataResult.items != null && dataResult.items.size()>=pageSize){
                dataResult.getPageInfo().hasMore = true;
            }
            //前三名合并到第一项，作为排行榜头部显示。
            if (dataResult.items != null && dataResult.items.size()>=3){
                List<TemplateBean> headerRankTemplate = new ArrayList<>();
                headerRankTemplate.add(dataResult.items.get(0));
                headerRankTemplate.add(dataResult.items.get(1));
                headerRankTemplate.add(dataResult.items.get(2));
                // Item 0 keeps itself plus items 1 and 2 in its rankList. Removing index 1 twice
                // drops the original second and third items, so [A, B, C, D] becomes [A, D], with
                // A carrying [A, B, C]. beans is not touched here and still holds A, B and C
                // separately.
                dataResult.items.get(0).rankList.addAll(headerRankTemplate);
                dataResult.items.remove(1);
                dataResult.items.remove(1);

            }
        }


        return dataResult;
    }

    @Override
    public int getItemViewType(int position) {
       // Only position 0 can become a header, and only while its bean carries a non-empty
       // rankList, which happens after a first page of at least three items.
       if (position == 0 && getBean(0) != null && !getBean(0).rankList.isEmpty()){
           return ITEM_TYPE_HEADER;
       }
       return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public TemplateBean getBean(int position) {
        // Casts the base adapter's item, so an item that is not a TemplateBean throws
        // ClassCastException.
        return (TemplateBean) super.getItem(position);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void refresh(Bundle bundle) {
        // Both sets are cleared before super.refresh, so reloading page 1 does not treat its ids
        // as already loaded and filter them all out.
        shownIds.clear();
        loadedIds.clear();
        super.refresh(bundle);
    }

    /**
     * 保证壁纸数据不重复的方法
     */
    public boolean addUniqueBean(List<TemplateBean> beanList, TemplateBean bean) {
        // Returns true only for a non-null bean whose id is not yet in shownIds, recording the id
        // at the same time; a second call with the same id returns false.
        boolean addFlag = false;
        if (bean != null && !shownIds.contains(String.valueOf(bean.id))) {
            shownIds.add(String.valueOf(bean.id));
            addFlag = true;
        }
        return addFlag;
    }

    public void setOnRankClickListener(RankClickListener rankClickListener) {
        this.rankClickListener = rankClickListener;
    }

    /**
     * Receives the header slot index, 0 to 2, in the order of the first page's top three.
     */
    public interface RankClickListener {
        void onRankClick(int position);
    }

}
