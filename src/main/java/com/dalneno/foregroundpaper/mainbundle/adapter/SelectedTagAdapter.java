/*
 * Keeps its own list of selected tags and hands it to the base adapter after every change, showing
 * each tag as "#name" with a delete icon. Tags are added with addTag, taken out with removeTag or
 * replaced as a whole with setData, and each of these then refreshes the view. Tapping the delete
 * icon only reports the tag id to the listener; the tag leaves the list only if that listener
 * calls removeTag.
 */
package com.dalneno.foregroundpaper.mainbundle.adapter;

import android.content.Context;
import android.view.View;

import com.dalneno.corelib.bean.TagBean;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.foregroundpaper.mainbundle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中标签适配器
 *
 */
public class SelectedTagAdapter extends EnhanceRecyclerAdapter<TagBean> {
    /**
     * The backing list for every change; it is passed to super.setData each time, so this list and
     * the base adapter always hold the same tags.
     */
    private List<TagBean> tags = new ArrayList<>();

    private OnTagRemoveListener listener;

    public interface OnTagRemoveListener {
        void onTagRemove(int tagId);
    }

    public SelectedTagAdapter(Context context, OnTagRemoveListener listener) {
        super(context, R.layout.item_selected_tag, false);
        this.listener = listener;
    }

    public void addTag(TagBean tag) {
        tags.add(tag);
        super.setData(tags);
        notifyDataSetChanged();
    }

    public void removeTag(int tagId) {
        for (int i = 0; i < tags.size(); i++) {
            // Only the first tag with that id is removed, so a tag added twice leaves one copy
            // behind. An id that is not found leaves the list unchanged, but the view is still
            // refreshed.
            if (tagId == tags.get(i).id) {
                tags.remove(i);
                break;
            }
        }

        super.setData(tags);
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<TagBean> list) {
        // Clearing first means a null or empty argument leaves an empty list instead of failing.
        // The caller's list is not kept; only its elements are copied in.
        tags.clear();
        if (list != null && !list.isEmpty()) {
            tags.addAll(list);
        }

        super.setData(tags);
        notifyDataSetChanged();
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);

        final TagBean tag = getItem(position);
        if (tag != null) {
            holder.setText(R.id.tv_option_tag, "#" + tag.name);
            holder.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The constructor stores whatever listener it is given, so a null listener
                    // makes the delete icon do nothing.
                    if (listener != null) {
                        listener.onTagRemove(tag.id);
                    }
                }
            });
        }
    }
}
