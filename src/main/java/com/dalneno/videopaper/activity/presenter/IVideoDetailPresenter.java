/*
 * Only requestDetail must be implemented. The lifecycle and download hooks default to no-ops, so a
 * lambda can act as a presenter.
 */
package com.dalneno.videopaper.activity.presenter;

import com.dalneno.corelib.bean.VideoInfo;

/** The data side of one detail page. */
public interface IVideoDetailPresenter {
    void requestDetail(long id);

    default void onResume() {
    }

    default void onSuspend(VideoInfo info) {
    }

    default void onDownloadStateChanged(int state, int progress, String identification, String path) {
    }
}
