/*
 * Plain data holder of string keys, values and a visibility flag.
 */
package com.dalneno.videopaper.activity.model;

/** The client config the server keeps for a user. */
public class VideoDetail {
    public String uploadKey;
    public String uploadValue;
    public String topicKey;
    public boolean topicVisible;
}
