package com.dalneno.foregroundpaper.mainbundle.search.topic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;

/**
 * Views of one topic row, looked up once per inflated row. view is the row root and receives the
 * click listener.
 */
public class SearchTopicViewHolder extends RecyclerView.ViewHolder{
    public View view;

    public ImageView icon;

    public TextView name;

    public TextView playNum;

    public TextView desc;

    public TextView separator;

    public SearchTopicViewHolder(View itemView) {
        super(itemView);

        view = itemView;

        icon = (ImageView)itemView.findViewById(R.id.topic_icon);

        name = (TextView)itemView.findViewById(R.id.topic_name);

        playNum = (TextView)itemView.findViewById(R.id.topic_play_num);

        desc = (TextView)itemView.findViewById(R.id.topic_desc);

        separator = (TextView)itemView.findViewById(R.id.topic_separator);
    }
}
