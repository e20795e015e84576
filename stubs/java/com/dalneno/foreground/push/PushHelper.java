package com.dalneno.foreground.push;

import android.content.Context;

/**
 * Stand-in for the push SDK's account binding: there is no push service here, so binding the
 * signed-in account to push has nothing to reach.
 */
public class PushHelper {
    public static void bindAccount(Context context, long userId, String sessionId) {
    }
}
