/*
 * Read-only praise, follower and total counts; nothing in the class sets them, so they stay 0
 * unless filled from outside.
 */
package com.dalneno.foregroundpaper.mainbundle.message;

/** New-message counts since a time. */
public class MessageCount {
    private int praiseCount;
    private int followerCount;
    private int count;

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getCount() {
        return count;
    }
}
