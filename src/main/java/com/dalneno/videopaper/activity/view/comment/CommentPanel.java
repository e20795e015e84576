/*
 * Shows a video's comments in a bottom sheet with a paged list and an input box for new comments
 * and replies. The dialog is built once on the first show() and reloaded on every show. Each
 * reload clears the input, drops any reply target, sets the title from video.commentCount and
 * refreshes the adapter for the video's resId. Sending checks content, sign-in and permission
 * through the Callback, then hands the text to the CommentActionHandler. The owner calls
 * onCommentSent afterwards so the count and list update. setVideo and setActionHandler must be
 * called before show and send, and setStyle before the first show.
 */
package com.dalneno.videopaper.activity.view.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalneno.corelib.bean.CommentBean;
import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.follow.FollowsCommentAdapter;
import com.dalneno.foregroundpaper.mainbundle.videodetail.comment.CommentActionHandler;

/** The comment sheet of a video. */
public class CommentPanel {
    /**
     * Page size handed to FollowsCommentAdapter.
     */
    private static final int PAGE_SIZE = 20;

    public interface Callback {
        boolean isLoggedIn();

        boolean isCurrentUser(long uid);

        void openPersonalCenter(Context context, long uid);

        void onPageSelected(int position);

        String getSessionId();

        View getViewParent();

        boolean checkCommentPermission();

        void onItemChanged(int position);
    }

    private final Activity activity;
    private final Callback callback;
    private int style;
    private CommentActionHandler actionHandler;
    private ResourceBean video;
    /**
     * Comment being answered, or null for a new top-level comment; every reload clears it.
     */
    private CommentBean replyTo;

    private BottomSheetDialog dialog;
    private TextView titleView;
    private TextView emptyView;
    private EditText inputView;
    private FollowsCommentAdapter adapter;

    public CommentPanel(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setActionHandler(CommentActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setVideo(ResourceBean video) {
        this.video = video;
    }

    public ResourceBean getVideo() {
        return video;
    }

    public void show() {
        if (dialog == null) {
            create();
        }
        reload();
        dialog.show();
    }

    private void create() {
        dialog = new BottomSheetDialog(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.view_comment_panel, null);
        // The style is read only here, so changing it after the first show has no effect. A style
        // of 3 selects the light background, and any other value the dark one.
        root.setBackgroundResource(style == 3 ? R.color.videotab_panel_light : R.color.videotab_panel_dark);
        dialog.setContentView(root);
        titleView = root.findViewById(R.id.comment_panel_title);
        emptyView = root.findViewById(R.id.comment_panel_empty);
        inputView = root.findViewById(R.id.comment_panel_input);
        RecyclerView list = root.findViewById(R.id.comment_panel_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FollowsCommentAdapter(activity, PAGE_SIZE);
        adapter.setOnItemClickListener((parent, view, position, viewType) -> {
            CommentBean comment = adapter.getItem(position);
            // Tapping someone else's comment makes it the reply target; tapping one's own comment
            // does nothing.
            if (comment != null && !callback.isCurrentUser(comment.userId)) {
                setReplyTo(comment);
            }
        });
        adapter.setOnItemViewClickListener(R.id.iv_comment_avator, (parent, view, position, viewId) -> {
            CommentBean comment = adapter.getItem(position);
            if (comment != null) {
                callback.openPersonalCenter(activity, comment.userId);
            }
        });
        // The empty view shows only for an empty list without an error; an error hides it too.
        adapter.setLoadStateHelper((hasError, isEmpty, errorCode, errorMessage) ->
                emptyView.setVisibility(isEmpty && !hasError ? View.VISIBLE : View.GONE));
        list.setAdapter(adapter);
        root.findViewById(R.id.comment_panel_send).setOnClickListener(v -> send());
    }

    private void showTitle() {
        titleView.setText(activity.getString(R.string.comment_panel_title, video.commentCount));
    }

    private void setReplyTo(CommentBean comment) {
        replyTo = comment;
        // The hint names the user being answered, and returns to the generic hint when the target
        // is cleared.
        inputView.setHint(comment == null ? activity.getString(R.string.comment_input_hint)
                : activity.getString(R.string.comment_reply_hint, comment.userName));
    }

    private void send() {
        // Text that is empty after trimming only shows a toast, before any sign-in check.
        String content = inputView.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtil.show(activity, R.string.comment_empty_content);
            return;
        }
        if (!callback.isLoggedIn()) {
            // A signed-out user is sent to the login flow, and the text stays in the box for a
            // later tap.
            LoginHelper.loginWithCallback(activity, new LoginHelper.LoginCallback(activity));
            return;
        }
        // When checkCommentPermission returns false, the panel sends nothing and shows nothing
        // itself.
        if (!callback.checkCommentPermission()) {
            return;
        }
        actionHandler.sendComment(video, content, replyTo);
    }

    public void onCommentSent() {
        // The count is raised locally before reloading, so the title shows it without fetching the
        // video again. -1 is passed to onItemChanged instead of a list position.
        video.commentCount++;
        reload();
        callback.onItemChanged(-1);
    }

    private void reload() {
        // Clearing the input and the reply target here means a reopened panel always starts blank.
        inputView.setText("");
        setReplyTo(null);
        showTitle();
        Bundle args = new Bundle();
        args.putString("resId", video.resId);
        adapter.refresh(args);
    }
}
