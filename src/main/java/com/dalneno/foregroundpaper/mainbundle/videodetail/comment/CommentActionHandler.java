/*
 * Posts a comment on the panel's behalf. The network call runs on ThreadPool, and the outcome is
 * handled back on the UI thread: a toast, a panel update and an app event. The sending flag lets
 * only one post run at a time. It is set on the calling thread and cleared on the UI thread.
 */
package com.dalneno.foregroundpaper.mainbundle.videodetail.comment;

import android.app.Activity;
import android.os.Bundle;

import com.dalneno.corelib.bean.CommentBean;
import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.videopaper.activity.loader.CommentLoader;
import com.dalneno.videopaper.activity.view.comment.CommentPanel;

import felinkad.app.AppContext;
import felinkad.util.ThreadPool;

/** Carries out what the comment panel asks. */
public class CommentActionHandler {
    private final Activity activity;
    private final CommentPanel panel;
    private boolean sending;

    public CommentActionHandler(Activity activity, CommentPanel panel) {
        this.activity = activity;
        this.panel = panel;
    }

    public void sendComment(final ResourceBean video, final String content, final CommentBean replyTo) {
        // A second send while one is still running is dropped without any feedback.
        if (sending) {
            return;
        }
        sending = true;
        ThreadPool.execute(() -> {
            // A null replyTo sends reply user 0, meaning a top-level comment.
            final boolean done = CommentLoader.postComment(activity, video.resId, video.userId, content,
                    replyTo == null ? 0 : replyTo.userId).getStatus().isSuccess();
            AppContext.runOnUiThread(() -> {
                // Cleared on both outcomes, so the user can send again after a failure.
                sending = false;
                if (!done) {
                    ToastUtil.show(activity, R.string.comment_send_failed);
                    return;
                }
                ToastUtil.show(activity, R.string.comment_send_success);
                // The panel is updated only if it still shows the same video object, since the
                // user may have moved to another video while the post ran.
                if (panel.getVideo() == video) {
                    panel.onCommentSent();
                }
                Bundle bundle = new Bundle();
                bundle.putString("resId", video.resId);
                // Only after a successful post, other screens learn of the new comment through
                // this event keyed by resId.
                EventCenter.getInstance().post("event_update_comment_complete", bundle);
            });
        });
    }
}
