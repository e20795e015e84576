package com.dalneno.corelib.analytics;

import android.content.Context;
import android.util.Log;

/** Analytics events and page views, written to logcat only. */
public class EventReporter {
    private static final String TAG = "EventReporter";

    public static void onEvent(Context context, int eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, int eventId, int labelRes) {
        onEvent(context, eventId, context.getString(labelRes));
    }

    public static void onEvent(Context context, int eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    public static void report(Context context, int eventId, int labelRes) {
        onEvent(context, eventId, labelRes);
    }

    public static void report(Context context, int eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void pageStart(Context context, int pageId) {
        Log.d(TAG, "page start " + pageId);
    }

    public static void pageEnd(Context context, int pageId) {
        Log.d(TAG, "page end " + pageId);
    }
}
