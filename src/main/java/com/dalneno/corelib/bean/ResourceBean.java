package com.dalneno.corelib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A video as a feed item (lists, search, profiles, follows). Its detail with price and download
 * is {@link VideoInfo}. One spelling per field: play counts are playCount, the text is
 * description, the author is userId/userName/avatarUrl, the video id is resId.
 */
public class ResourceBean implements Serializable {
    /** The video id (numeric string). */
    public String resId;
    public int resType;
    /** Item kind in a feed (2 = series). */
    public int type;
    public String title;
    public String description;
    public String videoUrl;
    public String thumbUrl;
    public String previewUrl;
    /** Seconds. */
    public int duration;
    public long userId;
    public String userName;
    public String avatarUrl;
    public String publishTime;
    public long playCount;
    public long upvoteCount;
    public int commentCount;
    /** The latest comments (up to 3) that feeds show under the video. */
    public List<CommentBean> comments;
    /** 1 = the signed-in user upvoted it. */
    public int upvoteState;
    /** Key of the uploaded file. */
    public String resourceKey;
    public boolean uploadCompleted;
    /** A native (downloaded) video wallpaper's file format, which names it with resId. */
    public String identifier;
    /** Feed entries that are no video: a topic (topicFlag 1 / collectionType 1) or a template collection (templateFlag 1 / collectionType 2) with its id and name. */
    public String id;
    public String name;
    public int topicFlag;
    public int templateFlag;
    public int collectionType;
    /** Non-null for an announcement row. */
    public String announcement;
    public int adFlag;
    public String adLabel;
    public int sampleFlag;
    /** The top three of a ranked page, folded into its first item (not sent by the server). */
    public transient List<ResourceBean> topItems = new ArrayList<>();

    /** The picture a feed previews the video with: the cover, else the preview address. */
    public String getPreviewUrl() {
        return thumbUrl != null && !thumbUrl.isEmpty() ? thumbUrl : previewUrl;
    }

    public boolean isAd() {
        return adFlag == 1;
    }
}
