/*
 * A detail page that fetches a video's details itself. The presenter from createPresenter loads
 * them on a worker thread and passes them to onDetailLoaded on the UI thread. onDetailLoaded binds
 * them and starts loadDetail only while the page is resumed, which the active flag tracks through
 * resume and pause.
 */
package com.dalneno.videopaper.activity.view;

import android.content.Context;

import com.dalneno.corelib.bean.VideoInfo;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.videodetail.loader.VideoDetailLoader;
import com.dalneno.foregroundpaper.session.UserSession;
import com.dalneno.videopaper.activity.presenter.IVideoDetailPresenter;

import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.ThreadPool;

/** A page of the foreground video detail pager. */
public class ForegroundVideoDetailView extends VideoDetailViewForForeground {
    private boolean active;

    public ForegroundVideoDetailView(Context context) {
        super(context);
    }

    @Override
    public IVideoDetailPresenter createPresenter() {
        // The lambda is requestDetail(id). A failed status turns into null, so onDetailLoaded can
        // show an error toast instead of binding.
        return id -> ThreadPool.execute(() -> {
            DataResult<VideoInfo> result = VideoDetailLoader.loadVideoDetail(AppContext.getContext(), id);
            VideoInfo info = result.getStatus().isSuccess() ? (VideoInfo) result.data : null;
            AppContext.runOnUiThread(() -> onDetailLoaded(info));
        });
    }

    @Override
    public String getSessionId() {
        return UserSession.getSessionId();
    }

    /**
     * Binds a placeholder VideoInfo that carries only the id.
     */
    public void show(long id) {
        VideoInfo info = new VideoInfo();
        info.id = String.valueOf(id);
        bindInfo(info, false);
    }

    @Override
    public void resume() {
        active = true;
        super.resume();
    }

    @Override
    public void pause() {
        active = false;
        super.pause();
    }

    private void onDetailLoaded(VideoInfo info) {
        if (info == null) {
            ToastUtil.show(getContext(), R.string.detail_load_failed);
            return;
        }
        info.detailLoaded = true;
        bindInfo(info, true);
        // A page that is paused when the answer arrives gets the data bound but does not call
        // loadDetail.
        if (active) {
            loadDetail();
        }
    }
}
