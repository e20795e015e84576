/*
 * Bottom panel that shows the recommended and collected music tabs in a ViewPager, plus a cut
 * button. setup must run first: it creates both MusicSelectFragment instances, the tabs and the
 * pager, and the setters that talk to the fragments do nothing while those are null. Selection
 * calls go out to both fragments and getSelectedMusic reads back from them, while slideIn and
 * slideOut animate translationY to show and hide the whole panel.
 */
package com.dalneno.foregroundpaper.mainbundle.music;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.adapter.MainPageAdapter;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioBean;
import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;

import felinkad.app.AppContext;

import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

public class MusicSelectPanel extends LinearLayout {

    EnhanceTabLayout tabLayout;
    ViewPager viewPager;
    View cutButton;
    private MusicSelectFragment recommendFragment;
    private OnCutClickListener cutListener;
    private MusicSelectFragment collectFragment;
    private MusicSelectFragment.OnMoreClickListener moreListener;
    private Animator slideInAnimator, slideOutAnimator;
    /**
     * Tab order: recommended at index 0, collected at index 1.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * -1 means no analytics events are reported.
     */
    private int analyticId = -1;

    public MusicSelectPanel(Context context) {
        super(context);
        initViews();
    }

    public MusicSelectPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MusicSelectPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View root = View.inflate(getContext(), R.layout.music_select_panel, null);
        tabLayout = root.findViewById(R.id.music_select_type_tab);
        viewPager = root.findViewById(R.id.music_select_viewpager);
        cutButton = root.findViewById(R.id.music_cut_button);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(root, params);
    }

    /**
     * Hands the bean to every MusicSelectFragment in the list; setInitialAudio in each one decides
     * whether its list reloads now.
     */
    public void applyAudioSelection(AudioBean bean) {
        if (fragments != null && !fragments.isEmpty()) {
            for (int i = 0; i < fragments.size(); i++) {
                BaseFragment fragment = fragments.get(i);
                if (fragment instanceof MusicSelectFragment) {
                    ((MusicSelectFragment) fragments.get(i)).setInitialAudio(bean);
                }
            }
        }
    }

    public void setAnalyticId(int analyticId) {
        this.analyticId = analyticId;
    }

    /**
     * Does nothing for a null activity. Both fragments get the same initial and recommended beans;
     * only the recommended one forwards "more" clicks, and it reads moreListener at click time, so
     * that listener may be set before or after setup.
     */
    public void setup(AppCompatActivity activity, AudioBean selectedAudioBean, AudioBean defaultRecommendAudioBean) {
        if (activity != null) {
            // Setting even a null listener makes the panel clickable, so taps on its empty areas
            // stop here instead of reaching views beneath it.
            this.setOnClickListener(null);
            fragments.clear();
            recommendFragment = MusicSelectFragment.newInstance(MusicSelectFragment.MUSIC_TYPE_RECOMMEND,
                    selectedAudioBean, defaultRecommendAudioBean, analyticId);

            recommendFragment.setTitle(getContext().getResources().getString(R.string.music_recommend));
            recommendFragment.setOnMoreClickListener(new MusicSelectFragment.OnMoreClickListener() {
                @Override
                public void onMoreClick() {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });

            collectFragment = MusicSelectFragment.newInstance(MusicSelectFragment.MUSIC_TYPE_COLLECT,
                    selectedAudioBean, defaultRecommendAudioBean, analyticId);
            collectFragment.setTitle(getContext().getResources().getString(R.string.music_collect));
            fragments.add(recommendFragment);
            fragments.add(collectFragment);
            // 设置tab
            tabLayout.getTabLayout().removeAllTabs();
            // Old tabs were removed just above, so calling setup again does not stack duplicate
            // tabs.
            for (int i = 0, size = fragments.size(); i < size; i++) {
                BaseFragment fragment = fragments.get(i);
                tabLayout.addTab(fragment.getTitle().toString());
            }
            // 加载页面数据
            viewPager.setOffscreenPageLimit(2);
            // With the offscreen limit of 2 set above, neither tab's fragment is torn down while
            // the other one is shown.
            MainPageAdapter adapter = new MainPageAdapter(activity.getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
            tabLayout.setupWithViewPager(viewPager);

            tabLayout.selectTab(0);
            // 弹出剪切页面
            cutButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cut event and its report fire only when a cut listener is set.
                    if (cutListener != null) {
                        if (-1 != analyticId) {
                            EventReporter.report(AppContext.getContext(), analyticId, R.string.publish_preview_music_panel_cut);
                        }
                        cutListener.onCutClick();
                    }
                }
            });
        }
    }

    /**
     * Deselects in both tabs; each fragment needs its view created first.
     */
    public void clearSelection() {
        if (recommendFragment != null) {
            recommendFragment.clearSelection();
        }
        if (collectFragment != null) {
            collectFragment.clearSelection();
        }
    }

    /**
     * audioId is passed on to both tabs.
     */
    public void setSelected(int audioId) {
        if (recommendFragment != null) {
            recommendFragment.setSelectedAudioId(audioId);
        }
        if (collectFragment != null) {
            collectFragment.setSelectedAudioId(audioId);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout while it is hidden.
     */
    public void setBtnMusicCutShow(boolean isLocalFile) {
        if (cutButton != null) {
            cutButton.setVisibility(isLocalFile ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Only takes effect after setup; before it both fragments are null and the listener is
     * dropped.
     */
    public void setOnMusicChangeListener(MusicSelectPanel.OnMusicChangeListener listener) {
        if (recommendFragment != null) {
            recommendFragment.setOnMusicChangeListener(listener);
        }
        if (collectFragment != null) {
            collectFragment.setOnMusicChangeListener(listener);
        }
    }

    public void setOnClickCutMusicListener(OnCutClickListener listener) {
        this.cutListener = listener;
    }

    public void setOnClickMoreListener(MusicSelectFragment.OnMoreClickListener listener) {
        moreListener = listener;
    }

    /**
     * The collected tab wins when both tabs have a selection.
     */
    public AudioBean getSelectedMusic() {
        AudioBean bean = null;
        if (recommendFragment != null) {
            if (recommendFragment.getSelectedAudio() != null) {
                bean = recommendFragment.getSelectedAudio();
            }
        }

        if (collectFragment != null) {
            if (collectFragment.getSelectedAudio() != null) {
                bean = collectFragment.getSelectedAudio();
            }
        }
        return bean;
    }

    /**
     * Ends a running slide-out first so the two animations do not fight over translationY. Skipped
     * while the panel has no height yet; otherwise it moves from its full height up to 0 over
     * 500ms.
     */
    public void slideIn() {
        if (slideOutAnimator != null) {
            if (slideOutAnimator.isRunning()) {
                slideOutAnimator.end();
            }
        }

        int startHeight = getHeight();

        if (startHeight > 0) {
            slideInAnimator = ObjectAnimator.ofFloat(this, "translationY", startHeight, 0);
            slideInAnimator.setDuration(500);
            slideInAnimator.start();
        }
    }

    /**
     * Ends any running slide-in, then moves from 0 down by the given height over 500ms; unlike
     * slideIn it runs even for a height of 0.
     */
    public void slideOut(int height) {
        if (slideInAnimator != null) {
            if (slideInAnimator.isRunning()) {
                slideInAnimator.end();
            }
        }
        slideOutAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, height);
        slideOutAnimator.setDuration(500);
        slideOutAnimator.start();
    }

    public void setTabLayoutSelect(int position) {
        if (tabLayout != null) {
            tabLayout.selectTab(position);
        }
    }

    public interface OnCutClickListener {
        void onCutClick();
    }

    /**
     * MusicSelectFragment always calls onMusicCleared before onMusicChanged, both for an instant
     * pick and for a finished download.
     */
    public interface OnMusicChangeListener {
        void onMusicCleared();

        void onMusicChanged(AudioBean audio);
    }
}
