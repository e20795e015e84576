/*
 * Shows DIY video templates as thumbnail cards in a paged grid and opens the maker screen when a
 * card is tapped. loadData turns a query Bundle into resource type, scene and sort order, then
 * fetches one page from EffectDataSource. The adapter registers itself as the item filter, so
 * addIfNew drops templates whose id was already accepted. refresh clears those ids before
 * reloading. The filter last used by loadData is kept in fields so the click handler can pass the
 * same query, page index and loaded list to DiyMakeActivity.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.template;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.ItemFilter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity;
import com.dalneno.foregroundpaper.mainbundle.widget.DiyThumbView;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.dalneno.corelib.util.image.ImageOptions;

import felinkad.api.EffectDataSource;
import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.DensityUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiyTemplateTagAdapter extends EnhanceRecyclerAdapter
    implements ItemFilter<TemplateBean> {

    /**
     * One view type (0) for every position, so every row inflates diy_template_list_item; being
     * static, the provider is shared by all adapter instances.
     */
    private static BaseRecyclerAdapter.LayoutProvider itemTypeProvider = new BaseRecyclerAdapter.LayoutProvider() {

        @Override
        public int getViewType(int position) {
            return 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.diy_template_list_item;
        }
    };
    private Context context;
    /**
     * These three fields hold the filter of the most recent loadData call; the click handler
     * forwards them so the maker screen can continue the same query.
     */
    private String resType = DiyTemplateTagListActivity.PARAM_RESTYPE_ALL;
    private String scene = DiyTemplateTagListActivity.PARAM_SCENE_ALL;
    boolean sortByHottest = false;

    @Override
    public Object getItem(int index) {
        // Goes through getTemplate, which calls super.getItem, so this override never calls
        // itself.
        return getTemplate(index);
    }

    public DiyTemplateTagAdapter(Context context) {
        super(context, itemTypeProvider);

        this.context = context;
        // Registers addIfNew as the item filter and turns on load-more, so the list can page
        // through loadMore calls.
        this.setItemFilter(this);
        this.setLoadMoreEnabled(true);
    }

    @Override
    public void onBindItem(final BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        TemplateBean bean = getTemplate(position);
        // Null beans are skipped and the holder keeps only what the base binding set.
        if (bean != null) {
            bindThumb(holder, bean);
        }
    }

    private void bindThumb(final BaseRecyclerViewHolder holder, final TemplateBean bean) {
        // The row width is the screen width minus 20 dp, split across three columns; for example a
        // 1080 px screen where dip2px returns 60 gives 1020 / 3 = 340 px per thumbnail.
        int itemWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 20f);
        int thumbWidth = itemWidth / 3;
        final DiyThumbView diyThumbView = (DiyThumbView) holder.getView(R.id.diy_thumb_view);
        diyThumbView.setThumbWidth(thumbWidth);
        diyThumbView.nameView.setText(bean.name);
        diyThumbView.descView.setVisibility(View.VISIBLE);
        diyThumbView.descView.setText(String.format(context.getString(R.string.diy_template_id), bean.id));
        // Holders are recycled, so each branch resets what the other sets: VIP cards clear the
        // text and show only the icon, trial cards set the text and clear the icon.
        if (bean.vipOnly) {
            diyThumbView.tagView.setText(null);
            diyThumbView.tagView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.diy_vip, 0, 0, 0);
        } else {
            diyThumbView.tagView.setText(R.string.diy_trial);
            diyThumbView.tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        ImageLoader.getInstance().displayImage(bean.thumbUrl, diyThumbView.thumbView, ImageOptions.VIDEO_ROUNDED_OPTIONS);

        diyThumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent(AppContext.getContext(), 80000042,
                    R.string.diy_list_category_item_click);
                // Passes the current page index, whether more pages remain (the negation of
                // isNoMoreData) and the loaded list, so the maker can keep paging with the same
                // scene, type and sort.
                DiyMakeActivity.start(context, String.valueOf(bean.id), getPageIndex(), !isNoMoreData(), getDataList(),
                    scene, resType,
                    sortByHottest, 11);
            }
        });

    }

    @Override
    protected DataResult<TemplateBean> loadData(Bundle loadParams) {
        // Defaults are reset on every load so a null Bundle or a missing key cannot carry over the
        // previous query; empty strings also keep the default.
        resType = DiyTemplateTagListActivity.PARAM_RESTYPE_ALL;
        scene = DiyTemplateTagListActivity.PARAM_SCENE_ALL;
        sortByHottest = false;
        if (loadParams != null) {
            String resTypeArg = loadParams.getString(DiyTemplateTagListActivity.EXTRA_RESTYPE);
            String sceneArg = loadParams.getString(DiyTemplateTagListActivity.EXTRA_SCENE);
            sortByHottest = loadParams.getBoolean(DiyTemplateTagListActivity.EXTRA_SORT_ORDER_HOST);
            if (!TextUtils.isEmpty(resTypeArg)) {
                resType = resTypeArg;
            }
            if (!TextUtils.isEmpty(sceneArg)) {
                scene = sceneArg;
            }
        }
        // Fetches only the page selected by the pageIndex and pageSize fields, with the filter
        // just resolved.
        return EffectDataSource.getTemplateList(resType, scene, sortByHottest, pageIndex, pageSize);
    }

    public TemplateBean getTemplate(int pos) {
        return (TemplateBean) super.getItem(pos);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Ids of templates accepted since the last refresh, used to drop duplicates that reappear on
     * later pages.
     */
    private Set<Integer> addedTemplateIds = new HashSet<>();

    @Override
    public void refresh(Bundle loadParams) {
        // Cleared before super.refresh so that the first page of the new query is not rejected as
        // duplicates of the previous query's ids.
        addedTemplateIds.clear();
        super.refresh(loadParams);
    }

    /**
     * Accepts a template only if one with the same id has not been added yet.
     */
    @Override
    public boolean addIfNew(List<TemplateBean> list, TemplateBean template) {
        // Only the id decides; the list argument is not read, null templates are refused, and an
        // accepted id is recorded so later copies return false.
        if (template != null && !addedTemplateIds.contains(template.id)) {
            addedTemplateIds.add(template.id);
            return true;
        }
        return false;
    }
}
