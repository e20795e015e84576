package com.dalneno.foregroundpaper.mainbundle.network.upload;

/**
 * One video upload of the signed-in user: the local file, its title, whether it is public, the
 * topic it was published to, and where it is. States: 0 queued, 2 uploading, 3 uploaded (in
 * review), 4 failed, 5 published by the server.
 */
public class UploadTask {
    public String identifier;
    public long uid;
    public String title;
    public String filePath;
    public String thumbUrl;
    /** 1 = public, 0 = only the uploader sees it. */
    public int isOpen = 1;
    public String sourceKey = "";
    public String sourceId = "";
    public int state;
    /** The server's key of the uploaded file, once uploaded. */
    public String resourceKey;
    public String resId;
}
