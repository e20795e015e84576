package com.dalneno.corelib.analytics;

/**
 * Where a played video was opened from (the source handed to the player with its list).
 */
public class StatConstants {
    public static final int SOURCE_SEARCH = 201;
    public static final int SOURCE_SEARCH_WEEKLY_HOT = 202;
    public static final int SOURCE_TOPIC = 203;
}
