package com.dalneno.videopaper.model;

/**
 * A user's topic permissions: forbidden is a mask of the actions the user may not do (8 = post
 * videos to topics).
 */
public class TopicCheckResult {
    public int forbidden;

    public boolean isForbidden(int action) {
        return (forbidden & action) != 0;
    }
}
