/*
 * Plain data holder of public counts, flags and switch values; nothing here computes or checks
 * them.
 */
package com.dalneno.videopaper.activity.bean;

/** A user's card as seen by the signed-in user. */
public class UserCard {
    public int followState;
    public int followerCount;
    public int followingCount;
    public boolean superUser;
    public boolean official;
    public int adSwitch;
    public int protectSwitch;
}
