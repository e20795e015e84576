/*
 * Plain data holder of two public counts, with no logic.
 */
package com.dalneno.videopaper.activity.model;

/** A user's counts. */
public class FollowCountInfo {
    public int followCount;
    public int followerCount;
}
