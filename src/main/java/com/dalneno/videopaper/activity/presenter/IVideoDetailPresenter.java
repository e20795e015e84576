package com.dalneno.videopaper.activity.presenter;

import com.dalneno.corelib.bean.VideoInfo;

/**
 * The data side of one detail page.
 */
public interface IVideoDetailPresenter {
    /** Loads the video's detail from the server and hands it to the page. */
    void requestDetail(long id);

    void onResume();

    void onSuspend(VideoInfo info);

    /** A download of this page's video changed state (DownloadHelper.STATE_*), with its progress and file. */
    void onDownloadStateChanged(int state, int progress, String identification, String path);
}
