package com.dalneno.videopaper.activity.bean;

/**
 * Whether the signed-in user may comment on a video: commentPermission 0 allowed, 1 only mutual
 * followers of the author may comment (and the user is not one), 2 the user is muted.
 */
public class CommentConfig {
    public int commentPermission;
}
