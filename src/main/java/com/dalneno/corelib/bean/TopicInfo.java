package com.dalneno.corelib.bean;

/**
 * A topic: its page (detail, picture, date range for posting, counts) and its row in search
 * results (icon, short description). Dates are "yyyy-MM-dd HH:mm:ss".
 */
public class TopicInfo {
    public String id;
    public String name;
    public String detail;
    public String desc;
    public String imageUrl;
    public String iconUrl;
    public String startTime;
    public String endTime;
    public long userCount;
    public long playCount;
}
