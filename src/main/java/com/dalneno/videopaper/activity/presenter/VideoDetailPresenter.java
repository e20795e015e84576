package com.dalneno.videopaper.activity.presenter;

import com.dalneno.corelib.bean.VideoInfo;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import com.dalneno.videopaper.activity.view.ForegroundVideoDetailView;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.ThreadPool;

/** Loads a detail page's video from the server (off the main thread). */
public class VideoDetailPresenter implements IVideoDetailPresenter {
    private final ForegroundVideoDetailView view;

    public VideoDetailPresenter(ForegroundVideoDetailView view) {
        this.view = view;
    }

    @Override
    public void requestDetail(long id) {
        ThreadPool.execute(() -> {
            DataResult<VideoInfo> result = VideoDetailLoader.loadVideoDetail(AppContext.getContext(), id);
            AppContext.runOnUiThread(() -> {
                VideoInfo info = (VideoInfo) result.data;
                if (result.getStatus().isSuccess() && info != null) {
                    view.onDetailLoaded(info);
                } else {
                    view.onDetailFailed(id);
                }
            });
        });
    }
}
