/*
 * Plain data holder with one public int field and no logic of its own.
 */
package com.dalneno.videopaper.activity.bean;

/** Whether the signed-in user may comment on a video. */
public class CommentConfig {
    public int commentPermission;
}
