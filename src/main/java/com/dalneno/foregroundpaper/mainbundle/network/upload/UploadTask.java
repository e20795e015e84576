/*
 * Persisted through UploadTracker as Gson JSON. New tasks default to public (isOpen 1) with empty
 * source strings.
 */
package com.dalneno.foregroundpaper.mainbundle.network.upload;

/** One video upload of the signed-in user. */
public class UploadTask {
    public String identifier;
    public long uid;
    public String title;
    public String filePath;
    public int isOpen = 1;
    public String sourceKey = "";
    public String sourceId = "";
    public int musicId;
    public int musicStart;
    /**
     * Set by UploadTracker: 2 while uploading, 3 uploaded, 4 failed, 5 published by the server.
     */
    public int state;
    public String resourceKey;
    public String resId;
}
