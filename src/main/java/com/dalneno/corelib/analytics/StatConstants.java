/*
 * Holds two sets of ids. TAB_ values 1 to 4 name feed tabs, and the other names are video sources
 * in the 200s. The 200s values are not in declaration order, so a new source needs an unused
 * number.
 */
package com.dalneno.corelib.analytics;

/** Analytics sources of video screens and feed tabs. */
public class StatConstants {
    public static final int SOURCE_MESSAGE_CENTER = 201;
    public static final int PERSONAL_CENTER_UPLOAD = 202;
    public static final int PERSONAL_CENTER_UPVOTE = 203;
    public static final int TAB_RECOMMEND = 1;
    public static final int TAB_LIVE = 2;
    public static final int TAB_CLASSIFY = 3;
    public static final int TAB_TEMPLATE = 4;
    public static final int SOURCE_FOLLOWS = 204;
    public static final int SOURCE_FEED = 205;
    public static final int SOURCE_SEARCH = 211;
    public static final int SOURCE_SEARCH_WEEKLY_HOT = 212;
    public static final int SOURCE_TOPIC = 213;
}
