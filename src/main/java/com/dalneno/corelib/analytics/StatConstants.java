package com.dalneno.corelib.analytics;

/**
 * Where a video screen was opened from, as the source number its analytics carry.
 */
public class StatConstants {
    public static final int SOURCE_MESSAGE_CENTER = 201;
    public static final int PERSONAL_CENTER_UPLOAD = 202;
    public static final int PERSONAL_CENTER_UPVOTE = 203;
}
