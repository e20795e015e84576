/*
 * A RecyclerView adapter that lists topic tags loaded page by page from TemplateWorkApi and keeps
 * a set of selected tags keyed by tag id. Binding checks each item's id against that set to set
 * the selected state. Toggling and clearing change the set and refresh the whole list.
 * selectedCharCount is kept in step with the set: each selected tag counts as its name length plus
 * 2.
 */
package com.dalneno.foregroundpaper.mainbundle.network.upload;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.dalneno.corelib.bean.TopicInfo;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;

import felinkad.data.DataResult;

public class OptionTagAdapter extends EnhanceRecyclerAdapter<TopicInfo> {

    /** 选中的字符总数量 */
    private int selectedCharCount = 0;
    /**已经选中的标签*/
    private ArrayMap<String, TopicInfo> selectedTags = new ArrayMap<>();


    public OptionTagAdapter(Context context, int layoutRes) {
        super(context, layoutRes, true);
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        TopicInfo tagInfo = getItem(position);
        if (tagInfo != null) {
            // An entry whose id is "-1" is shown without the "#" prefix.
            if (!"-1".equals(tagInfo.id)) {
                holder.setText(R.id.tv_option_tag, "#" + tagInfo.name);
            } else {
                holder.setText(R.id.tv_option_tag, tagInfo.name);
            }
            // Selection is looked up by id, so any items that share an id appear selected
            // together.
            if (selectedTags.get(tagInfo.id) != null) {
                holder.setSelected(R.id.tv_option_tag, true);
            } else {
                holder.setSelected(R.id.tv_option_tag, false);
            }
        }
    }

    @Override
    protected DataResult<TopicInfo> loadData(Bundle params) {
        // pageIndex and pageSize come from the base adapter's paging state, so each call fetches
        // one page.
        return TemplateWorkApi.getTopicTags(0, pageIndex, pageSize);
    }


    /**
     * 切换标签选中与反选
     */
    public void toggleTag(TopicInfo tagInfo) {
        if (tagInfo != null) {
            if (selectedTags.get(tagInfo.id) != null) {
                selectedTags.remove(tagInfo.id);
                // Removing subtracts the same amount that adding added. For example, "cat" counts
                // 5 both ways, so the total stays right as long as a tag's name does not change
                // between toggles.
                selectedCharCount -= tagInfo.name.length() + 2;
            } else {
                selectedTags.put(tagInfo.id, tagInfo);
                selectedCharCount += tagInfo.name.length() + 2;
            }
            // The whole list is refreshed because the clicked item's position is not known here.
            notifyDataSetChanged();
        }
    }

    /**
     * 清除选择的标签
     */
    public void clearSelection() {
        selectedTags.clear();
        selectedCharCount = 0;
        notifyDataSetChanged();
    }

    /**
     * 通过标签ID，判断标签是否被选中
     */
    public boolean isTagSelected(String id) {
        return selectedTags.get(id) != null;
    }

    /**
     * Returns the live map, so changes made through it skip the selectedCharCount bookkeeping.
     */
    public ArrayMap<String, TopicInfo> getSelectedTags() {
        return selectedTags;
    }

    public int getSelectedCharCount() {
        return selectedCharCount;
    }
}
