/*
 * Declares the events a download task reports, each with the task name and file path. Only the
 * queued, started, failed, complete and progress callbacks must be implemented. The rest default
 * to no-ops, and getCurrentState defaults to 0.
 */
package felinkad.download;

/** Callbacks of one download task of the download framework (DownloadHelper), on the main thread. */
public interface DownloadCallback {
    void onDownloadQueued(String name, String path);

    void onDownloadStarted(String name, String path);

    default void onDownloadPaused(String name, String path) {
    }

    default void onDownloadResumed(String name, String path) {
    }

    void onDownloadFailed(String name, String path);

    void onDownloadComplete(String name, String path);

    void onDownloadProgress(int percent, String name, String path);

    default void onDownloadRetry(int times) {
    }

    default int getCurrentState() {
        return 0;
    }

    default void setCurrentState(int state, int position) {
    }

    default void onDownloadCancel(String name, String path) {
    }

    default void onStateChange(int state) {
    }
}
