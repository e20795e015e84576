package com.dalneno.foreground.push;

import android.content.Context;

/** Stand-in for the push SDK's account binding. */
public class PushHelper {
    public static void bindAccount(Context context, long userId, String sessionId) {
    }
}
