package com.nd.hilauncherdev.webconnect.downloadmanage.model;

/**
 * Stand-in for the launcher download framework's callback types (not served by any registry).
 */
public class DownloadCallbacks {
    /** The answer of a task operation. */
    public interface ResultCallback {
        void onResult(Object result);
    }
}
