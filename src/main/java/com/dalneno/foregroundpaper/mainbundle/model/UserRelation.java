/*
 * Plain data holder that pairs a user id and a resource id with an int upvote state.
 */
package com.dalneno.foregroundpaper.mainbundle.model;

/** The signed-in user's relation to a user's video. */
public class UserRelation {
    public long userId;
    public long resourceId;
    public int upvoteState;
}
