/*
 * Hosts one tab of the music picker: builds a horizontal list backed by MusicSelectAdapter in the
 * mode given to newInstance, and turns taps into either an immediate selection or a download.
 * Arguments are read in onCreateView, which must run before clearSelection or setSelectedAudioId
 * because those use the adapter without a null check. A tap on audio already saved goes straight
 * to selectById and the OnMusicChangeListener; otherwise DownloadHelper fetches it, this fragment
 * receives the DownloadCallback events, and onDownloadComplete saves the bean before selecting it.
 * downloadHolder, currentAudio and downloadingNames track the download and are overwritten by each
 * new tap.
 */
package com.dalneno.foregroundpaper.mainbundle.music;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.rv.OnLoadMoreListener;
import com.dalneno.corelib.widget.SpaceItemDecoration;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioBean;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioHelper;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioRankListActivity;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadHelper;

import felinkad.app.AppConfig;
import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.bus.RxBus;
import felinkad.download.DownloadCallback;
import felinkad.util.DensityUtils;

import java.util.ArrayList;
import java.util.Date;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MusicSelectFragment extends BaseFragment implements MusicSelectCallback, DownloadCallback {

    RecyclerView recyclerView;
    View emptyView, collectView;
    /**
     * Row wrapper and bean of the latest tap; the download callbacks act on these, not on the name
     * they receive.
     */
    MusicDownloadHolder downloadHolder;
    AudioBean currentAudio;
    private AudioBean initialAudio;
    private AudioBean defaultRecommendAudio;//初始时给RecyclerView设置的头部AudioBean
    private MusicSelectAdapter adapter;
    private MusicSelectPanel.OnMusicChangeListener musicChangeListener;
    private OnMoreClickListener moreListener;
    private DownloadHelper downloadManager;
    private Disposable disposable;

    public static final int MUSIC_TYPE_RECOMMEND = 0;
    public static final int MUSIC_TYPE_COLLECT = 1;
    private int musicType = MUSIC_TYPE_RECOMMEND;

    /**
     * Packs the mode, both beans and the analytics id into arguments; an analyticId of -1 turns
     * off every EventReporter call in this fragment.
     */
    public static MusicSelectFragment newInstance(int musicType, AudioBean selectedAudioBean, AudioBean defaultRecommendAudioBean, int analyticId) {
        MusicSelectFragment fragment = new MusicSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("musicType", musicType);
        bundle.putParcelable("initSelectedAudioBean", selectedAudioBean);
        bundle.putParcelable("defaultRecommendAudioBean", defaultRecommendAudioBean);
        bundle.putInt("analyticId", analyticId);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Before onCreateView runs, this value is replaced by the argument bean whenever arguments are
     * present, so it only takes effect once the adapter exists, where setSelectedBean reloads the
     * list with it.
     */
    public void setInitialAudio(AudioBean initialAudio) {
        this.initialAudio = initialAudio;
        if (adapter != null) {
            adapter.setSelectedBean(initialAudio);
        }
    }

    /**
     * Names the download filter accepts; downloadAudio keeps only the newest name here.
     */
    private ArrayList<String> downloadingNames = new ArrayList<>();
    private int analyticId = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.music_list_with_swipe_list_netscroll, null);
        root.setBackgroundColor(getResources().getColor(R.color.transparent));
        Bundle bundle = getArguments();
        if (bundle != null) {
            musicType = bundle.getInt("musicType");
            initialAudio = bundle.getParcelable("initSelectedAudioBean");
            defaultRecommendAudio = bundle.getParcelable("defaultRecommendAudioBean");
            analyticId = bundle.getInt("analyticId");
        }
        recyclerView = root.findViewById(R.id.recycler_view);
        emptyView = root.findViewById(R.id.layout_nothing);
        collectView = root.findViewById(R.id.tv_jump_to_collect);

        downloadManager = new DownloadHelper(getContext());
        // Only download tasks whose name is in downloadingNames pass this filter.
        downloadManager.register(this, new DownloadHelper.TaskFilter() {
            @Override
            public boolean accept(String name) {
                return downloadingNames.contains(name);
            }
        });

        // The collected tab reloads from page 1 whenever any non-null AudioBean is posted on the
        // bus; the bean's content is not inspected. The subscription is disposed in onDestroyView.
        if (MUSIC_TYPE_COLLECT == musicType) {
            RxBus eventBus = RxBus.getDefault();
            disposable = eventBus.toObservable(AudioBean.class).subscribe(new Consumer<AudioBean>() {
                @Override
                public void accept(AudioBean audioBean) throws Exception {
                    if (audioBean != null && adapter != null) {
                        adapter.refresh(null);
                    }
                }
            });
        }

        initList();
        return root;
    }

    private void initList() {
        // Horizontal list with 5dp spacing between items.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        int mSpaceItemOffset = DensityUtils.dip2px(AppContext.getContext(), 5);
        SpaceItemDecoration mItemDecoration = new SpaceItemDecoration(mSpaceItemOffset, 0);

        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(mItemDecoration);
        adapter = new MusicSelectAdapter(getActivity(), musicType, initialAudio, defaultRecommendAudio);
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);

        // When rank lists are enabled the link opens the hot tab of AudioRankListActivity;
        // otherwise it falls back to the more listener, which MusicSelectPanel sets only on the
        // recommended tab.
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (-1 != analyticId) {
                    EventReporter.report(AppContext.getContext(), analyticId, R.string.publish_preview_music_panel_jump_to_collect);
                }

                if (AppSettings.isAudioRankEnabled()) {
                    AudioRankListActivity.start(MusicSelectFragment.this.getActivity(), AudioRankListActivity.EXTRA_TAB_HOT);
                } else {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            }
        });

        //控制 empetyview 显示
        if (MUSIC_TYPE_COLLECT == musicType) {
            // Only the collected tab shows the empty view, and only when the adapter counts no
            // rows after a load.
            adapter.setOnDataLoadedListener(new MusicSelectAdapter.OnDataLoadedListener() {
                @Override
                public void onDataLoaded(int parameter, DataResult<AudioBean> result) {
                    if (adapter.getItemCount() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            });
        }

        // 添加滚动分页监听器
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.loadMore(null);
            }
        });

        // First load, page 1 of the chosen mode.
        adapter.refresh(null);
    }

    public AudioBean getSelectedAudio() {
        return adapter != null ? adapter.getSelectedAudio() : null;
    }

    public void clearSelection() {
        this.adapter.selectById(-1);
    }

    public void setSelectedAudioId(int audioId) {
        this.adapter.selectById(audioId);
    }

    public void setOnMusicChangeListener(MusicSelectPanel.OnMusicChangeListener listener) {
        this.musicChangeListener = listener;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        moreListener = listener;
    }

    @Override
    public void onClickMore() {
        // Analytics is reported only when a more listener exists, so with no listener a tap does
        // nothing at all.
        if (moreListener != null) {
            if (-1 != analyticId) {
                EventReporter.report(AppContext.getContext(), analyticId, R.string.publish_preview_music_panel_more);
            }
            moreListener.onMoreClick();
        }
    }

    @Override
    public void onClickItem(int position, MusicDownloadHolder holder) {
        if (-1 != analyticId) {
            EventReporter.report(AppContext.getContext(), analyticId, musicType == MUSIC_TYPE_RECOMMEND ?
                    R.string.publish_preview_music_panel_recommend : R.string.publish_preview_music_panel_collect);
        }
        downloadHolder = holder;
        // position is an adapter position; getAudioAt applies the recommended tab's header offset.
        AudioBean audioBean = adapter.getAudioAt(position);
        currentAudio = audioBean;
        // A file on disk without a saved record still counts as missing and is downloaded again.
        // save in onDownloadComplete writes that record.
        boolean isDownloaded = AudioHelper.getInstance().isDownloaded(audioBean) && AudioHelper.getInstance().hasFile(audioBean.id);
        // id 0 counts as needing no download and is selected at once. Listeners get onMusicCleared
        // before selectById and onMusicChanged after it, so they see the old music dropped before
        // the new one arrives.
        if ((isDownloaded) || (audioBean.id == 0)) {
            if (musicChangeListener != null) {
                musicChangeListener.onMusicCleared();
            }
            adapter.selectById(currentAudio.id);
            if (musicChangeListener != null) {
                musicChangeListener.onMusicChanged(audioBean);
            }
        } else {
            // State 8 shows the row's state view, which then spins until a cancel, failure or
            // completion callback stops it.
            updateStateView(8);
            startRotation();
            downloadAudio(audioBean);
        }
    }

    private void downloadAudio(AudioBean bean) {
        String name = AudioHelper.getInstance().getFileName(bean);
        // Nothing is started when no file name comes back; that counts as a failed download.
        if (!TextUtils.isEmpty(name)) {
            // Clearing first leaves the filter set to this one name only.
            downloadingNames.clear();
            downloadingNames.add(name);
            BaseDownloadInfo downloadInfo = new BaseDownloadInfo(name, 0, bean.downloadUrl, bean.name, AppConfig.AUDIO_DOWNLOAD_DIR, name, null);
            // The download runs on the application context rather than the fragment's.
            downloadManager.startDownload(AppContext.getApplicationContext(), downloadInfo);
        } else {
            onDownloadFailed(name, null);
        }
    }

    @Override
    public void onDownloadStarted(String name, String path) {

    }

    @Override
    public void onDownloadPaused(String name, String path) {

    }

    @Override
    public void onDownloadResumed(String name, String path) {

    }

    /**
     * Cancel and failure both stop the spin and hide the state view; only failure also shows a
     * toast.
     */
    @Override
    public void onDownloadCancel(String name, String path) {
        stopRotation();
        updateStateView(7);
    }

    @Override
    public void onDownloadQueued(String name, String path) {

    }

    @Override
    public void onDownloadFailed(String name, String path) {
        stopRotation();
        updateStateView(7);
        ToastUtil.show(R.string.music_download_failed);
    }

    @Override
    public void onDownloadComplete(String name, String path) {
        // Acts only if AudioHelper already reports currentAudio as downloaded; otherwise the
        // spinner keeps running. The bean gets the current time as downloadTime and a start offset
        // of 0 and is saved, which is the record onClickItem checks, then it is selected with the
        // same cleared-then-changed listener order as an instant pick.
        if (AudioHelper.getInstance().isDownloaded(currentAudio)) {
            Date date = new Date();
            currentAudio.downloadTime = date.getTime();
            currentAudio.startOffset = 0;
            AudioHelper.getInstance().save(currentAudio);
            stopRotation();
            updateStateView(3);
            if (musicChangeListener != null) {
                musicChangeListener.onMusicCleared();
            }
            adapter.selectById(currentAudio.id);
            if (musicChangeListener != null) {
                musicChangeListener.onMusicChanged(currentAudio);
            }
        }
    }

    @Override
    public void onDownloadProgress(int progressStatus, String name, String path) {

    }

    @Override
    public void onDownloadRetry(int times) {

    }

    @Override
    public void onStateChange(int state) {

    }

    /**
     * Always 0; setCurrentState and onStateChange ignore their input.
     */
    @Override
    public int getCurrentState() {
        return 0;
    }

    @Override
    public void setCurrentState(int state, int source) {

    }


    /**
     * Unregistering stops download events from reaching a fragment that has no views, and
     * disposing ends the collected tab's bus subscription.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != downloadManager) {
            downloadManager.unregister(getContext());
        }

        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }

    }

    /**
     * States 3 and 7 hide the row's state view, 0, 4 and 8 show it, and any other value leaves it
     * as it is; with no tapped row nothing happens.
     */
    private void updateStateView(int state) {
        if (downloadHolder != null) {
            switch (state) {
                case 3:
                    downloadHolder.stateView.setVisibility(View.GONE);
                    break;
                case 0:
                case 4:
                case 8:
                    downloadHolder.stateView.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    downloadHolder.stateView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * One full turn per second around the view's centre, repeated with no end until stopRotation
     * clears it.
     */
    private void startRotation() {
        if (downloadHolder != null) {
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setRepeatMode(RotateAnimation.RESTART);
            downloadHolder.stateView.startAnimation(rotate);
        }
    }

    private void stopRotation() {
        if (downloadHolder != null) {
            downloadHolder.stateView.clearAnimation();
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Raised for "more" taps and, when rank lists are off, for the jump link.
     */
    public interface OnMoreClickListener {
        void onMoreClick();
    }
}
