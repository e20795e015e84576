/*
 * Holds the views of one topic search row, looked up once by id when the row is created, so
 * SearchTopicAdapter can bind each topic without repeated lookups.
 */
package com.dalneno.foregroundpaper.mainbundle.search.topic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;

public class SearchTopicViewHolder extends RecyclerView.ViewHolder{
    /**
     * The whole row; the adapter sets its click listener on this view.
     */
    public View view;

    public ImageView icon;

    public TextView name;

    public TextView playNum;

    public TextView desc;

    public TextView separator;

    public SearchTopicViewHolder(View itemView) {
        super(itemView);

        view = itemView;

        icon = itemView.findViewById(R.id.topic_icon);

        name = itemView.findViewById(R.id.topic_name);

        playNum = itemView.findViewById(R.id.topic_play_num);

        desc = itemView.findViewById(R.id.topic_desc);

        separator = itemView.findViewById(R.id.topic_separator);
    }
}
