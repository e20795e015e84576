/*
 * Draws one profile grid cell from a ResourceBean: a thumbnail, an upvote mark, and either an
 * upload's title and state or a published video's play count. setData picks the branch by whether
 * the bean is an UploadListItem. Thumbnail taps are passed on to the listener given to
 * setClickThumbListener.
 */
package com.dalneno.foregroundpaper.mainbundle.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.network.upload.UploadListItem;
import com.nostra13.universalimageloader.core.ImageLoader;

/** A cell of a profile video grid. */
public class VideoListItemView extends FrameLayout {

    public interface OnThumbClickListener {
        void onThumbClick();
    }

    private final ImageView thumbView;
    private final TextView playCountView;
    private final TextView titleView;
    private final View upvotedView;
    private final UploadStateView uploadStateView;
    private OnThumbClickListener thumbClickListener;

    public VideoListItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.personal_center_video_item, this, true);
        thumbView = findViewById(R.id.video_item_thumb);
        playCountView = findViewById(R.id.video_item_play_count);
        titleView = findViewById(R.id.video_item_title);
        upvotedView = findViewById(R.id.video_item_upvoted);
        uploadStateView = findViewById(R.id.video_item_upload_state);
        // The listener is read at tap time, so it can be set after construction but must be set
        // before the thumbnail is tapped.
        thumbView.setOnClickListener(v -> thumbClickListener.onThumbClick());
    }

    public void setData(ResourceBean item, int scanCount) {
        ImageLoader.getInstance().displayImage(item.thumbUrl, thumbView, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS);
        // Only an upvoteState of 1 shows the mark; any other value hides it.
        upvotedView.setVisibility(item.upvoteState == 1 ? VISIBLE : GONE);
        if (item instanceof UploadListItem) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(item.title);
            playCountView.setVisibility(GONE);
            uploadStateView.setUploadInfo(((UploadListItem) item).uploadTask);
            // Info and state come from the same UploadTask, so the view shows that task's current
            // step.
            uploadStateView.setState(((UploadListItem) item).uploadTask.state);
        } else {
            titleView.setVisibility(GONE);
            playCountView.setVisibility(VISIBLE);
            // The shown count adds scanCount to the bean's own playCount: 120 plus 3 shows "123".
            playCountView.setText(String.valueOf(item.playCount + scanCount));
            if (item.uploadCompleted) {
                uploadStateView.setState(5);
            } else {
                uploadStateView.setVisibility(GONE);
            }
        }
    }

    public void setClickThumbListener(OnThumbClickListener listener) {
        this.thumbClickListener = listener;
    }
}
