package com.dalneno.corelib.analytics;

/**
 * Where a video screen was opened from, as the source text its analytics carry.
 */
public class StatConstants {
    public static final String SOURCE_MESSAGE_CENTER = "message_center";
    public static final String PERSONAL_CENTER_UPLOAD = "personal_center_upload";
    public static final String PERSONAL_CENTER_UPVOTE = "personal_center_upvote";
}
