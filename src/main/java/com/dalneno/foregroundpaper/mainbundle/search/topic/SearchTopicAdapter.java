/*
 * Shows topic search results as a list. Callers fill the live TopicInfo list through addTopics or
 * getTopics and then notify the adapter. onCreateViewHolder inflates one row layout into a
 * SearchTopicViewHolder for every view type, and bindTopic fills the icon, name, formatted play
 * count and description. Tapping a row records an analytics event and opens TopicListActivity for
 * that topic's id and name.
 */
package com.dalneno.foregroundpaper.mainbundle.search.topic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bean.TopicInfo;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.corelib.util.NumberFormatUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.topic.TopicListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchTopicAdapter extends RecyclerView.Adapter {

    /**
     * Backing list. getTopics hands out this same instance, so SearchTopicResultView clears and
     * refills it directly and must notify the adapter itself.
     */
    private List<TopicInfo> topics = new ArrayList<>();
    private Context context;

    public SearchTopicAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends after the current rows without calling any notify method, so the caller must refresh
     * the RecyclerView afterwards; duplicates are kept as separate rows.
     */
    public void addTopics(List<TopicInfo> topics) {
        this.topics.addAll(topics);
    }

    public List<TopicInfo> getTopics() {
        return topics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored: every row uses the same layout and holder type, which is what lets
        // onBindViewHolder cast without checking.
        return createItemViewHolder(viewGroup, viewType);
    }

    public SearchTopicViewHolder createItemViewHolder(ViewGroup viewGroup, int type) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params but leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.search_topic_list_item, viewGroup, false);
        return new SearchTopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTopic((SearchTopicViewHolder) holder, position);
    }

    public void bindTopic(SearchTopicViewHolder holder, int position) {
        // Declared final so the click listener below captures this row's topic; position must be
        // within 0 to size-1 or get throws.
        final TopicInfo topic = topics.get(position);
        //封面
        ImageLoader.getInstance().displayImage(topic.iconUrl, holder.icon, ImageOptions.VIDEO_RECTANGLE_ROUND_ICON_OPTIONS);

        //名称
        holder.name.setText(topic.name);

        //播放次数
        String playTotal = NumberFormatUtil.format(topic.playCount) +  context.getResources().getString(R.string.search_activity_topic_play_num);
        // The play count goes through NumberFormatUtil first, and the localized suffix string is
        // appended with no separator.
        holder.playNum.setText(playTotal);

        //描述
        holder.desc.setText(topic.desc);

        // A new listener is set on every bind, so a recycled row opens the topic it currently
        // shows, not the one it was created for.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent(context, 80000009, context.getResources().getString(R.string.search_topic_list_click_topic));
                TopicListActivity.start(context, String.valueOf(topic.id), topic.name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }
}
