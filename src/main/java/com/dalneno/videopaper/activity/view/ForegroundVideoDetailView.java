package com.dalneno.videopaper.activity.view;

import android.content.Context;

import com.dalneno.corelib.bean.VideoInfo;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.session.UserSession;
import com.dalneno.videopaper.activity.presenter.IVideoDetailPresenter;
import com.dalneno.videopaper.activity.presenter.VideoDetailPresenter;

/** A page of the foreground video detail pager. */
public class ForegroundVideoDetailView extends VideoDetailViewForForeground {
    private boolean active;

    public ForegroundVideoDetailView(Context context) {
        super(context);
    }

    @Override
    public IVideoDetailPresenter createPresenter() {
        return new VideoDetailPresenter(this);
    }

    @Override
    public String getSessionId() {
        return UserSession.getSessionId();
    }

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

    public void onDetailLoaded(VideoInfo info) {
        info.detailLoaded = true;
        bindInfo(info, true);
        if (active) {
            loadDetail();
        }
    }

    public void onDetailFailed(long id) {
        ToastUtil.show(getContext(), R.string.detail_load_failed);
    }
}
