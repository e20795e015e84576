/*
 * Field holder with times kept as unparsed strings and the user and play counts kept as longs.
 */
package com.dalneno.corelib.bean;

/** A topic. */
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
