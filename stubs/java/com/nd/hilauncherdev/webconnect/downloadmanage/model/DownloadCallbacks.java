package com.nd.hilauncherdev.webconnect.downloadmanage.model;

/** Stand-in for the launcher download framework's callback types (not served by any registry). */
public class DownloadCallbacks {
    public interface ResultCallback {
        void onResult(Object result);
    }
}
