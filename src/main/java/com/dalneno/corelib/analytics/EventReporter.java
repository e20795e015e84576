/*
 * Screens call these statically with a context and an event or page id, plus an optional label
 * given as a string or a resource id. Every body is empty, so any call returns at once.
 */
package com.dalneno.corelib.analytics;

import android.content.Context;

/** Analytics events and page views: there is no analytics service, so nothing is sent. */
public class EventReporter {

    public static void onEvent(Context context, int eventId) {
    }

    public static void onEvent(Context context, int eventId, int labelRes) {
    }

    public static void onEvent(Context context, int eventId, String label) {
    }

    public static void report(Context context, int eventId, int labelRes) {
    }

    public static void report(Context context, int eventId, String label) {
    }

    public static void pageStart(Context context, int pageId) {
    }

    public static void pageEnd(Context context, int pageId) {
    }
}
