/*
 * forbidden is a bit mask, and isForbidden is true if any bit of action is set in it.
 */
package com.dalneno.videopaper.model;

/** A user's topic permissions. */
public class TopicCheckResult {
    public int forbidden;

    public boolean isForbidden(int action) {
        return (forbidden & action) != 0;
    }
}
