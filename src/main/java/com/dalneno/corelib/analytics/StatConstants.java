package com.dalneno.corelib.analytics;

/**
 * Where a played video was opened from (the source handed to the player with its list).
 */
public class StatConstants {
    public static final String SOURCE_FOLLOWS = "follows";
    public static final String SOURCE_FEED = "feed";
}
