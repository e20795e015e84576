package com.dalneno.foregroundpaper.mainbundle.message;

/**
 * One message to the signed-in user: its type bit, who sent it, its text, when (seconds) and the
 * video it is about (0 when none).
 */
public class MessageBean {
    public long id;
    public int type;
    public long fromUid;
    public String avatar;
    public String nickname;
    public String text;
    public long time;
    public long resId;
}
