/*
 * Pairs a resource id, kept as text, with whether the user has upvoted it.
 */
package com.dalneno.foregroundpaper.mainbundle.model;

/** The signed-in user's state of a video. */
public class ResourceStat {
    public String resId;
    public boolean upvoted;
}
