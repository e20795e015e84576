/*
 * Serializable so comments can travel inside ResourceBean. Mention must stay Serializable too,
 * because the mentions list is written along with each comment.
 */
package com.dalneno.corelib.bean;

import java.io.Serializable;
import java.util.List;

/** A comment on a video. */
public class CommentBean implements Serializable {
    public long userId;
    public String userName;
    public String avatar;
    public long replyUserId;
    public String replyUserName;
    public String content;
    public List<Mention> mentions;
    public String time;

    public static class Mention implements Serializable {
        public long userId;
        public String userName;
    }
}
