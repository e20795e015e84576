/*
 * Plain message fields. time is in seconds, as the adapter multiplies it by 1000, and a resId of 0
 * means the message has no linked video.
 */
package com.dalneno.foregroundpaper.mainbundle.message;

/** One message to the signed-in user. */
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
