package com.dalneno.corelib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A comment on a video: who wrote it (and to whom it replies, replyUserId 0 for none), the text
 * with the users it mentions ("@name" in the content), and when.
 */
public class CommentBean implements Serializable {
    public long id;
    public long userId;
    public String userName;
    public String avatar;
    public long replyUserId;
    public String replyUserName;
    public String content;
    public List<Mention> mentions;
    public String time;

    /** A user named in a comment. */
    public static class Mention implements Serializable {
        public long userId;
        public String userName;
    }
}
