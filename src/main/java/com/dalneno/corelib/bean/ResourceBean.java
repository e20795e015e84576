/*
 * Serializable feed item whose fields are set directly. Two helpers pick the preview URL and tell
 * ads from videos.
 */
package com.dalneno.corelib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A video as a feed item (lists, search, profiles, follows). */
public class ResourceBean implements Serializable {
    public String resId;
    public int resType;
    public int type;
    public String title;
    public String description;
    public String videoUrl;
    public String thumbUrl;
    public String previewUrl;
    public int duration;
    public long userId;
    public String userName;
    public String avatarUrl;
    public String publishTime;
    public long playCount;
    public long upvoteCount;
    public int commentCount;
    public List<CommentBean> comments;
    public int upvoteState;
    public String resourceKey;
    public boolean uploadCompleted;
    public String identifier;
    public String id;
    public String name;
    public int topicFlag;
    public int templateFlag;
    public int collectionType;
    public String announcement;
    public int adFlag;
    public String adLabel;
    public int sampleFlag;
    /**
     * Transient, and set only by the initializer, so after Java deserialization it is null rather
     * than an empty list.
     */
    public transient List<ResourceBean> topItems = new ArrayList<>();

    public String getPreviewUrl() {
        // A null or empty thumbUrl falls back to previewUrl, which may itself be null.
        return thumbUrl != null && !thumbUrl.isEmpty() ? thumbUrl : previewUrl;
    }

    public boolean isAd() {
        // Only 1 counts as an ad; every other flag value means a regular item.
        return adFlag == 1;
    }
}
