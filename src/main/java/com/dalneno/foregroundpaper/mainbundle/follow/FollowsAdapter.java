/*
 * Feeds a paged RecyclerView list of works posted by users the viewer follows, optionally topped
 * by a header row of recommended users. For each page, loadData requests works for a static
 * follow-id key that only page 1 rebuilds, and attaches upvote relations by matching index. On
 * page 1 it also inserts a header entry at position 0. getItemViewType maps that header to view
 * type 1, the layout provider picks the matching layout, and onBindItem dispatches to bindEntry or
 * bindRecommendList. The hasMore flag set by the latest load drives both paging and the header's
 * tip.
 */
package com.dalneno.foregroundpaper.mainbundle.follow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bean.CommentBean;
import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.net.model.PageRequest;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.NumberFormatUtil;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.bean.UserBean;
import com.dalneno.foregroundpaper.mainbundle.model.UserRelation;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;
import com.dalneno.foregroundpaper.mainbundle.videodetail.api.TopicApi;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import com.dalneno.videopaper.activity.comment.CommentTextHelper;
import com.dalneno.videopaper.util.FollowIdHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import felinkad.data.DataResult;

public class FollowsAdapter extends EnhanceRecyclerAdapter<FollowEntry> {

    /**
     * Used to open the personal center, to read string resources and the current locale, and is
     * passed to the relation and recommendation loaders.
     */
    private Context context;
    // 可用于关注推人的缓存
    private static volatile String cachedUserKey = null;

    /**
     * Maps view types to layouts. getViewType always answers 0, so the header type 1 comes only
     * from the getItemViewType override. It holds no per-adapter state, so one static instance
     * serves every adapter.
     */
    private static BaseRecyclerAdapter.LayoutProvider layoutProvider = new BaseRecyclerAdapter.LayoutProvider() {

        @Override
        public int getViewType(int position) {
            return 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            // Any view type other than 0 or 1 falls through and yields layout id 0.
            int layoutId = 0;
            switch (viewType) {
                case 0:
                    layoutId = R.layout.follows_item;
                    break;
                case 1:
                    layoutId = R.layout.follows_header_item;
                    break;
            }
            return layoutId;
        }
    };

    /**
     * When true, page 1 fetches recommended users afresh; when false, page 1 reuses recommendList
     * from an earlier load, if it has any users.
     */
    private boolean loadRecommend = true;
    /**
     * Rewritten by each loadData call from whether that page returned any works, so it reflects
     * the most recent page only.
     */
    private boolean hasMore = false;
    /**
     * Holds the latest non-empty recommendation result. The same list object is also handed to the
     * header entry, so changes made by updateRecommendFlag show in the header once it is rebound.
     */
    private List<UserBean> recommendList = new ArrayList<>();
    /**
     * Reused across loads; only its page index and size are written before each recommendation
     * request.
     */
    private PageRequest recommendParams;

    public FollowsAdapter(Context context) {
        super(context, layoutProvider);
        this.context = context;
        recommendParams = new PageRequest();
        setLoadMoreEnabled(true);
    }

    /**
     * Takes effect on the next page-1 load only, because later pages never touch recommendations.
     */
    public void setLoadRecommend(boolean loadRecommend) {
        this.loadRecommend = loadRecommend;
    }

    /**
     * Sets followState to 1 when flag is true and 0 otherwise, on the first recommended user with
     * this id, then stops. An unknown id changes nothing, and no rebind is requested here.
     */
    public void updateRecommendFlag(long uid, boolean flag) {
        for (UserBean info : recommendList) {
            if (uid == info.userId) {
                info.followState = flag ? 1 : 0;
                break;
            }
        }
    }

    /**
     * Returns the works of the loaded entries in list order. Entries with no resource are skipped,
     * such as the header entry, which loadData never gives one.
     */
    public List<ResourceBean> getFollowedEntries() {
        List<ResourceBean> list = new ArrayList<>();
        List<FollowEntry> entries = getDataList();
        for (FollowEntry entry : entries) {
            if (entry.getResource() != null) {
                list.add(entry.getResource());
            }
        }
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        FollowEntry first = getItem(position);
        // Only position 0 can be the header, and only when its entry carries a recommended-user
        // list; every other row takes the base adapter's type.
        return position == 0 && first != null && first.getRecommendUsers() != null ? 1 : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);

        FollowEntry entry = getItem(position);

        // A null entry skips binding entirely.
        if (entry != null) {
            switch (holder.getViewType()) {
                case 0:
                    bindEntry(holder, entry);
                    break;
                case 1:
                    bindRecommendList(holder, entry.getRecommendUsers());
                    break;
            }
        }
    }

    @Override
    protected DataResult<FollowEntry> loadData(Bundle bundle) {
        DataResult<FollowEntry> wrap = new DataResult<>();

        // 拉取用于关注的缓存.
        if (pageIndex == 1) {
            // Only page 1 refreshes this static key, which is shared by all adapter instances.
            // Pages 2 and up reuse whatever key the last page-1 load built, so a change in who is
            // followed appears only after a page-1 reload.
            cachedUserKey = FollowIdHelper.buildIdString(TopicApi.loadFollowList(1).items);
        }

        DataResult<ResourceBean> content;
        // With no followed ids, no works request is made; a result with status code 0 is built
        // locally instead.
        if (TextUtils.isEmpty(cachedUserKey)) {
            content = new DataResult<>();
            content.getStatus().setCode(0);
        } else {
            content = TemplateWorkApi.loadFollowWorks(cachedUserKey, pageIndex, pageSize);
        }
        // The wrapper carries the works request's status, so that status decides the page's
        // outcome even when recommendations load.
        wrap.getStatus().setCode(content.getStatus().getCode());

        // Computed from the works alone, before the header is added, so a page holding only the
        // header entry still ends paging.
        hasMore = !(content.items == null || content.items.size() == 0);

        List<FollowEntry> data = new ArrayList<>();
        for (ResourceBean bean : content.items) {
            FollowEntry entry = new FollowEntry();
            entry.setResource(bean);
            data.add(entry);
        }

        // Builds one relation query per work, in the same order as data, so the reply can be
        // paired back by index.
        List<UserRelation> userRelations = new ArrayList<>();
        for (ResourceBean resourceBean : content.items) {
            UserRelation relation = new UserRelation();
            relation.userId = resourceBean.userId;
            // NumberFormatException here and again at the matching step below.
            relation.resourceId = Long.parseLong(resourceBean.resId);
            userRelations.add(relation);
        }
        DataResult<UserRelation> relationResult = VideoDetailLoader.loadUserRelations(context, userRelations);
        // Relations are attached only when the reply has exactly one item per work, and each pair
        // must also agree on resource id and user id. Example: 5 works and 4 relations skip
        // matching entirely, leaving every row with the empty upvote icon.
        if (relationResult != null && relationResult.items != null
                && relationResult.items.size() > 0 && data.size() == relationResult.items.size()) {
            for (int i = 0; i < data.size(); i++) {
                FollowEntry entry = data.get(i);
                UserRelation relation = relationResult.items.get(i);
                if (Long.parseLong(entry.getResource().resId) == relation.resourceId
                        && entry.getResource().userId == relation.userId) {
                    entry.setRelation(relation);
                }
            }
        }

        if (pageIndex == 1) {
            if (loadRecommend) {
                // Requests one page of up to 10 recommended users; the category string is passed
                // through as it stands.
                recommendParams.pageIndex = pageIndex;
                recommendParams.pageSize = 10;
                DataResult<UserBean> superUserResult = VideoDetailLoader.loadSuperUsers(context, "256,512", recommendParams);
                // An empty or failed recommendation result keeps the previous recommendList and
                // adds no header.
                if (superUserResult != null && superUserResult.items != null && superUserResult.items.size() > 0) {
                    recommendList = superUserResult.items;
                    FollowEntry entry = new FollowEntry();
                    entry.setRecommendUsers(superUserResult.items);
                    data.add(0, entry);
                }
            } else if (recommendList.size() > 0) {
                FollowEntry entry = new FollowEntry();
                entry.setRecommendUsers(recommendList);
                data.add(0, entry);
            }
        }

        // Example: page 1 with 3 works and 5 recommended users yields 4 entries, with the header
        // at position 0 and the works at positions 1 to 3.
        wrap.items = data;
        wrap.setHasMore(hasMore);

        return wrap;
    }

    /**
     * These expose the inherited paging fields to callers.
     */
    public int getPageSize() {
        return pageSize;
    }

    public int getPageNumber() {
        return pageIndex;
    }

    private void bindRecommendList(BaseRecyclerViewHolder holder, List<UserBean> list) {
        FollowsSupermanView supermanView = (FollowsSupermanView) holder.getView(R.id.follows_super_man_view);
        supermanView.setUsers(list);
        // The tip shows only when the last loaded page returned no works, for instance when
        // nothing is followed.
        supermanView.setTipVisible(!hasMore);
    }

    private void bindEntry(BaseRecyclerViewHolder holder, final FollowEntry entry) {
        final ResourceBean resource = entry.getResource();
        // A null resource skips content binding, but the upvote icon below is still set.
        if (resource != null) {
            holder.setImage(R.id.follows_user_header, resource.avatarUrl,
                    ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
            holder.setOnClickListener(R.id.follows_user_header, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an avatar tap reports an analytics event; a name tap opens the same
                    // page without one.
                    EventReporter.onEvent(v.getContext(), 82300005, R.string.video_tab_click_avatar);
                    PersonalCenterMainActivity.launch(context, resource.userId);
                }
            });
            holder.setText(R.id.follows_user_name, resource.userName);
            holder.setOnClickListener(R.id.follows_user_name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalCenterMainActivity.launch(context, resource.userId);
                }
            });
            holder.setText(R.id.follows_post_time, resource.publishTime);
            // Rows are recycled, so both branches set visibility explicitly; without the VISIBLE
            // branch, a reused row could keep a hidden description.
            if (TextUtils.isEmpty(resource.description)) {
                holder.setVisibility(R.id.follows_desc_layout, View.GONE);
            } else {
                holder.setVisibility(R.id.follows_desc_layout, View.VISIBLE);
                holder.setText(R.id.follows_desc, resource.description);
            }
            bindPreview(holder, resource);
            holder.setVisibility(R.id.follows_video_mask, View.VISIBLE);
            holder.setVisibility(R.id.follows_video_info_layout, View.VISIBLE);
            holder.setText(R.id.follows_upvote_count, NumberFormatUtil.formatCount(resource.upvoteCount));
            holder.setText(R.id.follows_play_count, NumberFormatUtil.formatCount(resource.playCount));
            // The cast drops any fractional part before formatDuration splits the value into
            // minutes and seconds.
            holder.setText(R.id.follows_duration, formatDuration((int) resource.duration));
            bindComments(holder, entry);
        }

        // The filled icon appears only when a matched relation has upvoteState 1. A missing or
        // unmatched relation, or any other state, shows the empty icon, which also resets recycled
        // rows.
        UserRelation relation = entry.getRelation();
        if (relation != null) {
            if (relation.upvoteState == 1) { // 赞
                holder.setImageResource(R.id.follows_upvote, R.drawable.follows_upvote);
            } else
                holder.setImageResource(R.id.follows_upvote, R.drawable.follows_unupvote);
        } else {
            holder.setImageResource(R.id.follows_upvote, R.drawable.follows_unupvote);
        }
    }

    private void bindPreview(BaseRecyclerViewHolder holder, ResourceBean data) {
        // One default drawable covers loading, an empty URL and a failed load, so a reused row
        // shows that placeholder rather than its old preview while loading.
        holder.setImage(R.id.follows_preview, data.getPreviewUrl(), new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.follows_default_bg)
                .showImageForEmptyUri(R.drawable.follows_default_bg)
                .showImageOnFail(R.drawable.follows_default_bg).considerExifParams(true).build());
    }

    private SpannableString buildCommentText(final CommentBean comment) {
        SpannableString ss;
        // A positive replyUserId selects the reply form, "name + tag + replied name"; otherwise
        // only the commenter's name is shown.
        if (comment.replyUserId > 0) {
            String replyTag = " " + context.getResources().getString(R.string.video_detail_comment_reply) + " ";
            // Span ranges are computed from these three pieces. For example, userName "Ann" (3
            // chars), a 4-char tag and replyUserName "Bo" give 0 to 3 for the commenter, 3 to 7
            // for the tag and 7 to 9 for the replied user, each end exclusive.
            String rawText = comment.userName + replyTag + comment.replyUserName;
            ss = new SpannableString(rawText);
            // 给用户名添加点击
            ss.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Overriding updateDrawState after super replaces the default link color and
                    // removes the underline, so names read as plain colored text.
                    ds.setColor(Color.parseColor("#ff282828"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    PersonalCenterMainActivity.launch(context, comment.userId);//点击事件处理
                }
            }, 0, comment.userName.length() ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //此处的repTag 为灰色部分
            ss.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#ff666666"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // Tapping the tag opens the commenter's page, not the replied user's.
                    PersonalCenterMainActivity.launch(context, comment.userId);//点击事件处理
                }
            }, comment.userName.length(), comment.userName.length() + replyTag.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //回复也做单独每次
            ss.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#ff282828"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // Only this third span leads to the replied user's page.
                    PersonalCenterMainActivity.launch(context, comment.replyUserId);//点击事件处理
                }
            }, comment.userName.length() + replyTag.length(), comment.userName.length()
                            + replyTag.length() + comment.replyUserName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss = new SpannableString(comment.userName);
            //设置ClickableSpan
            ss.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#ff282828"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    PersonalCenterMainActivity.launch(context, comment.userId);//点击事件处理
                }
            }, 0, comment.userName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    /**
     * Comments are optional per item; a null list or an empty list hides the whole comment block.
     */
    private void bindComments(BaseRecyclerViewHolder holder, FollowEntry entry) {
        ResourceBean resource = entry.getResource();
        List<CommentBean> comments = resource.comments;
        if (comments != null) {

            // 评论根据上游返回现有所需
            int[] comment_ids = {R.id.follows_comment_1, R.id.follows_comment_2,
                    R.id.follows_comment_3};
            int[] comment_name_ids = {R.id.follows_comment_name_1,
                    R.id.follows_comment_name_2, R.id.follows_comment_name_3};
            int[] comment_content_ids = {R.id.follows_comment_content_1,
                    R.id.follows_comment_content_2, R.id.follows_comment_content_3};

            if (comments.size() == 0) {
                holder.getView(R.id.follows_comment_layout).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.follows_comment_layout).setVisibility(View.VISIBLE);
                // All three rows and the show-all text are hidden first because holders are
                // recycled; otherwise an item with 1 comment could keep rows 2 and 3 from an
                // earlier item with 3.
                holder.getView(R.id.follows_comment_1).setVisibility(View.GONE);
                holder.getView(R.id.follows_comment_2).setVisibility(View.GONE);
                holder.getView(R.id.follows_comment_3).setVisibility(View.GONE);
                holder.getView(R.id.follows_comment_show_all).setVisibility(View.GONE);

                int count = comments.size();
                // At most 3 comments are shown, matching the three id arrays; index i addresses
                // row i.
                count = count > 3 ? 3 : count;
                // Show-all depends on the total commentCount, not on the returned list. For
                // example, 2 returned comments with commentCount 10 show two rows plus a show-all
                // text carrying 10.
                boolean needShowAll = (resource.commentCount > 3);
                for (int i = 0; i < count; i++) {
                    CommentBean comment = comments.get(i);
                    holder.getView(comment_ids[i]).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(comment_name_ids[i])).setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableString ss = buildCommentText(comment);
                    holder.setText(comment_name_ids[i], ss);
                    String desc = CommentTextHelper.formatContent(comment.content, comment.mentions);
                    // Formatted text is set first; when buildMentionText returns a spannable, that
                    // spannable replaces the text and span taps are enabled.
                    holder.setText(comment_content_ids[i], desc);
                    SpannableStringBuilder sb = CommentTextHelper.buildMentionText(desc, comment.mentions);
                    if (sb != null) {
                        TextView tv = (TextView) holder.getView(comment_content_ids[i]);
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        tv.setText(sb);
                    }
                }

                if (needShowAll) {
                    holder.getView(R.id.follows_comment_show_all).setVisibility(View.VISIBLE);
                    String allComment = String.format(
                            context.getString(R.string.follows_show_all_comment), ""
                                    + resource.commentCount);
                    holder.setText(R.id.follows_comment_show_all, allComment);
                }
            }
        } else {
            holder.getView(R.id.follows_comment_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Splits a count of seconds into zero-padded minutes and seconds using the configuration
     * locale. For example, 125 gives "02:05" and 6000 gives "100:00", because minutes are not
     * capped at two digits.
     */
    private String formatDuration(int duration) {
        int minute = duration / 60;
        int second = duration % 60;
        return String.format(context.getResources().getConfiguration().locale, "%02d", minute) + ":"
                + String.format(context.getResources().getConfiguration().locale, "%02d", second);
    }
}
