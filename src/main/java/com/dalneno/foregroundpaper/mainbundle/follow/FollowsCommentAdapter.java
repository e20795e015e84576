/*
 * Binds the comment rows of the follows feed and loads them page by page. For each row, onBindItem
 * sets the avatar, a tappable name line, the comment text with mentions and the timestamp. The
 * name line comes from buildCommentText, which puts ClickableSpans over the commenter's name and,
 * for replies, over the connector and the replied-to name. Each span opens a personal center page.
 * loadData reads "resId" from the args and passes it to CommentLoader with the adapter's current
 * page index, page size and keyword, then keeps the next cursor from the result.
 */
package com.dalneno.foregroundpaper.mainbundle.follow;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.bean.CommentBean;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.videopaper.activity.loader.CommentLoader;

import felinkad.data.DataResult;

/**
 * FollowsCommentAdapter
 * 评论适配器
 */

public class FollowsCommentAdapter extends EnhanceRecyclerAdapter<CommentBean> {

    /**
     * Holds the next cursor from the page info of the most recent non-null load result; in the
     * code shown it is only written, inside loadData.
     */
    private String nextCursor;
    private Context context;
    /**
     * Passed unchanged to CommentLoader.loadComments, so it is null until setKeyword runs.
     */
    private String keyword;

    /**
     * The page size given here is stored with setPageSize and is what loadData sends as pageSize;
     * the context is kept for string resources and for launching the personal center.
     */
    public FollowsCommentAdapter(Context context, int pageSize) {
        super(context, R.layout.item_follows_comment, true);
        setPageSize(pageSize);
        this.context = context;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder viewHolder, final int position) {
        super.onBindItem(viewHolder, position);

        // A null item skips every setter, so the row's views keep whatever they showed before.
        final CommentBean comment = getItem(position);
        if (comment != null) {
            // 头像
            viewHolder.setImage(R.id.iv_comment_avator, comment.avatar,
                    ImageOptions.VIDEO_ROUND_ICON_OPTIONS);

            // 昵称
            SpannableString commentName = buildCommentText(comment);
            ((TextView) viewHolder.getView(R.id.tv_comment_nickname)).setMovementMethod(LinkMovementMethod.getInstance());
            // Setting the LinkMovementMethod just before this is what lets taps reach the spans;
            // without it the spans only draw and never call onClick.
            viewHolder.setText(R.id.tv_comment_nickname, commentName);
            // 评论内容
            String content = com.dalneno.videopaper.activity.comment.CommentTextHelper.formatContent(comment.content, comment.mentions);
            // The mention-formatted text goes in as plain text first, so the row still shows the
            // content when no mention spans can be built.
            viewHolder.setText(R.id.tv_comment_content, content);
            // Non-null only when buildMentionText produces spans; it then replaces the plain text
            // and needs its own LinkMovementMethod for the same reason as the name line.
            SpannableStringBuilder builder = com.dalneno.videopaper.activity.comment.CommentTextHelper.buildMentionText(content, comment.mentions);
            if (builder != null) {
                TextView tvContent = (TextView) viewHolder.getView(R.id.tv_comment_content);
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(builder);
            }
            // 时间
            viewHolder.setText(R.id.tv_comment_timestamp, comment.time);
        }
    }

    @Override
    protected DataResult<CommentBean> loadData(Bundle args) {
        // Stays null when args is null, so no request is made and null is returned to the base
        // adapter.
        DataResult<CommentBean> data = null;
        if (args != null) {
            String resId = args.getString("resId");
            // setKeyword is called.
            data = CommentLoader.loadComments(resId, pageIndex, pageSize, keyword);

            if (data != null) {
                // getPageInfo() is used without a null check, so a non-null result is expected to
                // carry page info.
                nextCursor = data.getPageInfo().getNextCursor();
            }
        }
        return data;
    }

    /**
     * 拼装评论文本&链接
     */
    private SpannableString buildCommentText(final CommentBean comment) {

        SpannableString commentName;
        // nickname"; zero or negative renders the nickname alone.
        if (comment.replyUserId > 0) {
            // The connector is padded with a space on each side, and its full length, spaces
            // included, is the width of the middle span.
            String replyTag = " " + context.getResources()
                    .getString(R.string.video_detail_comment_reply) + " ";

            // Example: userName "Ann" (3 chars), connector " reply " (7) and replyUserName "Bo"
            // (2) give "Ann reply Bo" with spans [0,3), [3,10) and [10,12).
            String commentNickname = comment.userName + replyTag + comment.replyUserName;
            commentName = new SpannableString(commentNickname);

            // 评论用户昵称
            ClickableSpan cs = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Drawn dark with no underline, so the name reads as text rather than a link.
                    ds.setColor(Color.parseColor("#ff282828"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    PersonalCenterMainActivity.launch(context, comment.userId);
                }
            };
            // Covers exactly the commenter's name; with SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at
            // either edge is not styled.
            commentName.setSpan(cs, 0, comment.userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 回复文字
            ClickableSpan txtNormal = new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The connector is drawn in a lighter grey but is still clickable.
                    ds.setColor(Color.parseColor("#ff666666"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // Tapping the connector opens the commenter (userId), not the replied-to user.
                    PersonalCenterMainActivity.launch(context, comment.userId);
                }
            };
            // Starts where the commenter's name ends and spans the whole padded connector.
            commentName.setSpan(txtNormal, comment.userName.length(), comment.userName.length() + replyTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 回复评论用户昵称
            ClickableSpan replyCs = new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#ff282828"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // This is the only span that opens replyUserId; all the others open userId.
                    PersonalCenterMainActivity.launch(context, comment.replyUserId);
                }
            };
            // Starts where the connector ends and opens replyUid. Changing the connector text
            // shifts this span automatically because it uses replyTag.length().
            commentName.setSpan(replyCs, comment.userName.length() + replyTag.length(), comment.userName.length() + replyTag.length() + comment.replyUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Without a reply target the line is just the user name, with one span over all of it.
            commentName = new SpannableString(comment.userName);
            ClickableSpan cs = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#ff282828"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    PersonalCenterMainActivity.launch(context, comment.userId);
                }
            };

            commentName.setSpan(cs, 0, comment.userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return commentName;
    }
}
