/*
 * Holds integer constants for resource analytics, in groups. FROM_ values in the 100s say where a
 * resource was opened, SOURCE_ values say which list it came from, ACTION_ values name the user
 * action, and the rest are payment flags. reportResource takes one of each kind, plus a resource
 * id, a type and two values.
 */
package com.dalneno.corelib.analytics;

/** Keys of the resource analytics. */
public class AnalyticsKeys {
    public static final int DATA_TYPE_ASK_FOR = 1;

    public static final int FROM_SEARCH_FOREGROUND = 101;
    public static final int FROM_SEARCH_WX_CIRCLE_COVER = 102;
    public static final int FROM_VIDEO_COMMON_LIST = 103;
    public static final int FROM_TRIBAL_VIDEO_LIST = 104;
    public static final int FROM_WALLPAPER_RECEIVE_VIDEO = 105;
    public static final int FROM_WALLPAPER_RECEIVE_FOREGROUND = 106;
    public static final int MUSIC_COLLECTION_SOURCE = 107;

    public static final int SOURCE_DEFAULT = 0;
    public static final int SOURCE_DETAIL = 1;
    public static final int SOURCE_LATEST = 2;
    public static final int SOURCE_CATEGORY = 3;
    public static final int SOURCE_TAG_ON = 4;
    public static final int SOURCE_TAG_OFF = 5;
    public static final int SOURCE_EXTRA = 6;
    public static final int SOURCE_PRESENT = 7;

    public static final int ACTION_VIEW = 1;
    public static final int ACTION_BUY = 2;
    public static final int ACTION_PAY_SUCCESS = 3;
    public static final int ACTION_PAY_FAIL = 4;
    public static final int ACTION_DOWNLOAD = 5;
    /**
     * ACTION_DOWNLOAD_START equals ACTION_DOWNLOAD, and ACTION_DOWNLOAD_SUCCESS equals
     * ACTION_DOWNLOAD_DONE, so each pair reports the same number.
     */
    public static final int ACTION_DOWNLOAD_START = 5;
    public static final int ACTION_DOWNLOAD_DONE = 6;
    public static final int ACTION_DOWNLOAD_SUCCESS = 6;

    public static final int DEFAULT_VALUE = 0;
    public static final int VALUE_NONE = 0;
    /**
     * The free and paid names come in pairs sharing 0 and 1, and three more names also share 0, so
     * a reported value does not show which name produced it.
     */
    public static final int FLAG_FREE = 0;
    public static final int PAY_FREE = 0;
    public static final int FLAG_PAID = 1;
    public static final int PAY_CHARGE = 1;

    public static void reportResource(String resId, int resType, String source, int action, int value1, int value2, int pay) {
    }
}
