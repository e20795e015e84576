/*
 * Recycler adapter for template search results. Each row shows the template's thumbnail with
 * rounded video image options and its name. Pages come from TemplateWorkApi, using the static
 * SearchResultView.keyword and the base adapter's pageIndex and pageSize, so the keyword must be
 * set before refresh is called.
 */
package com.dalneno.foregroundpaper.mainbundle.search.searchresult;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;
import com.dalneno.foregroundpaper.mainbundle.search.newresult.SearchResultView;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import felinkad.data.DataResult;

/** Paged template search results for SearchResultView.keyword. */
public class SearchTemplateAdapter extends EnhanceRecyclerAdapter<TemplateBean> {

    public SearchTemplateAdapter(Context context, int itemLayout) {
        super(context, itemLayout, true);
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
        TemplateBean template = getItem(position);
        holder.setImage(R.id.iv_template_thumb, template.thumbUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
        holder.setText(R.id.tv_template_name, template.name);
    }

    @Override
    protected DataResult<TemplateBean> loadData(Bundle args) {
        // args is not consulted. The keyword is read from the static field at fetch time, so every
        // refresh searches the latest keyword set.
        return TemplateWorkApi.searchTemplates(SearchResultView.keyword, pageIndex, pageSize);
    }
}
