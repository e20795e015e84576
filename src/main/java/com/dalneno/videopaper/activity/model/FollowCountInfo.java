package com.dalneno.videopaper.activity.model;

/**
 * A user's counts: how many users they follow, and how many follow them.
 */
public class FollowCountInfo {
    public int followCount;
    public int followerCount;
}
