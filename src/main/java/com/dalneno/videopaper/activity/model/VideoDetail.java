package com.dalneno.videopaper.activity.model;

/**
 * The client config the server keeps for a user: an upload-log key and value, and the topic list
 * (key, and whether it is shown).
 */
public class VideoDetail {
    public String uploadKey;
    public String uploadValue;
    public String topicKey;
    public boolean topicVisible;
}
