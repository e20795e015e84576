/*
 * Holds one static session id. volatile makes writes visible across threads, and null is stored as
 * empty so the getter never returns null.
 */
package com.dalneno.foregroundpaper.session;

/** The signed-in user's session id, sent with every server request. */
public class UserSession {
    private static volatile String sessionId = "";

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String id) {
        sessionId = id == null ? "" : id;
    }
}
