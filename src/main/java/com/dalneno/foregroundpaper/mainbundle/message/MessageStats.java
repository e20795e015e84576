/*
 * Plain holder that pairs a user id with an integer count. It has no logic, and both fields stay
 * zero until set.
 */
package com.dalneno.foregroundpaper.mainbundle.message;

/**
 * Description : 消息统计信息
 */

public class MessageStats {
    private long userId;
    private int count;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
