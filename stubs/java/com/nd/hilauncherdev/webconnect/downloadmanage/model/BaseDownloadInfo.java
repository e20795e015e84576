package com.nd.hilauncherdev.webconnect.downloadmanage.model;

/** Stand-in for the launcher download framework's task description (not served by any registry). */
public class BaseDownloadInfo {
    public final String id;
    public final String url;
    public final String dir;
    public final String fileName;

    public BaseDownloadInfo(String id, int type, String url, String title, String dir, String fileName, Object extra) {
        this.id = id;
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
    }
}
