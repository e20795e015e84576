/*
 * An overlay that slides a titled four-column grid up from the bottom, listing either effects or
 * progress bars depending on type. Only the five-argument constructor stores the title, type and
 * listeners; init must then be called, because show, hide and isShowing use the views it creates.
 * init inflates the layout, picks and wires one adapter, hooks that adapter's load-more to its own
 * loadMore, and starts the first fetch with refresh. show and hide animate the sheet's
 * translationY between slideDistance and 0 over 500 ms, and isShowing reads the background's
 * visibility.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.charginganim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.rv.OnLoadMoreListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.foregroundpaper.mainbundle.R;

import felinkad.util.DensityUtils;
import felinkad.app.AppContext;

public class ChargingAnimEditMoreView extends FrameLayout {

    /**
     * Values for type; any other value leaves the grid with no adapter.
     */
    public static final int MORE_TYPE_EFFECT = 1;
    public static final int MORE_TYPE_PROGRESS_BAR = 2;

    private View backgroundView;
    private View moreLayout;
    private TextView titleView;
    private RecyclerView recyclerView;

    private ChargingAnimEditMoreEffectAdapter effectAdapter;
    private ChargingAnimEditMoreProgressBarAdapter progressBarAdapter;

    /**
     * Only the five-argument constructor changes this; the XML constructors keep the effect type
     * with no title or listeners.
     */
    private int type = MORE_TYPE_EFFECT;
    /**
     * How far below its resting place the sheet starts in show and ends in hide; set to 400dp in
     * pixels by init.
     */
    private int slideDistance;

    private int titleRes;
    private ChargingAnimEditMoreEffectAdapter.OnEffectClickListener effectListener;
    private ChargingAnimEditMoreProgressBarAdapter.OnProgressBarClickListener progressBarListener;

    public ChargingAnimEditMoreView(@NonNull Context context, int titleRes, int type, ChargingAnimEditMoreEffectAdapter.OnEffectClickListener effectListener, ChargingAnimEditMoreProgressBarAdapter.OnProgressBarClickListener progressBarListener) {
        super(context);
        this.titleRes = titleRes;
        this.type = type;
        this.effectListener = effectListener;
        this.progressBarListener = progressBarListener;
    }

    public ChargingAnimEditMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChargingAnimEditMoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
        // Inflated with attachToRoot false, then attached by addView once its child views have
        // been looked up.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.charging_anim_edit_more_view, this, false);
        backgroundView = view.findViewById(R.id.iv_bg);
        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        moreLayout = view.findViewById(R.id.more_layout);
        // A tap on the sheet area also closes the overlay, just like a tap on the background.
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        slideDistance = DensityUtils.dipToPx(getContext(), 400);
        titleView = view.findViewById(R.id.tv_title);
        // titleRes is a string resource id; with the XML constructors it stays 0, which setText
        // cannot resolve.
        titleView.setText(titleRes);
        recyclerView = view.findViewById(R.id.recycler_view);
        addView(view);

        // The 4 columns and spacing of 10 match the lineItemCount and itemSpacing passed to the
        // adapters below, whose cell-size formula depends on them.
        final GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 4, GridLayoutManager.VERTICAL, false);
        final GridItemDecoration itemDecoration = new GridItemDecoration();
        itemDecoration.setSpacing(10, 10, 10, 10);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        if (MORE_TYPE_EFFECT == type) {
            effectAdapter = new ChargingAnimEditMoreEffectAdapter(getContext(), 4, 10);
            recyclerView.setAdapter(effectAdapter);
            effectAdapter.setListener(effectListener);
            // Load-more requests from the adapter go straight back to its own loadMore, with no
            // source bundle.
            effectAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    effectAdapter.loadMore(null);
                }
            });
            // Fetches the first page as soon as init runs, before show is ever called.
            effectAdapter.refresh(null);
        } else if (MORE_TYPE_PROGRESS_BAR == type) {
            progressBarAdapter = new ChargingAnimEditMoreProgressBarAdapter(getContext(), 4, 10);
            recyclerView.setAdapter(progressBarAdapter);
            progressBarAdapter.setListener(progressBarListener);
            progressBarAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    progressBarAdapter.loadMore(null);
                }
            });
            progressBarAdapter.refresh(null);
        }
    }

    public void show() {
        // Starts slideDistance below and ends at 0, so the sheet rises into place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(moreLayout, "translationY", slideDistance, 0f);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both views are made visible at the start so the slide is seen, and again at the
                // end.
                moreLayout.setVisibility(VISIBLE);
                backgroundView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                moreLayout.setVisibility(VISIBLE);
                backgroundView.setVisibility(View.VISIBLE);
                // The page-view event is reported only after the sheet has fully arrived, using
                // the string for the current type.
                if (MORE_TYPE_EFFECT == type) {
                    EventReporter.onEvent(AppContext.getContext(), 82600002, R.string.charging_anim_edit_effect_more_pv);
                } else if (MORE_TYPE_PROGRESS_BAR == type) {
                    EventReporter.onEvent(AppContext.getContext(), 82600002, R.string.charging_anim_edit_progressbar_more_pv);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // If cancelled, the sheet stays visible, and the background is not changed here.
                moreLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public void hide() {
        // Moves the sheet from its resting place down by slideDistance, the reverse of show.
        ObjectAnimator animator = ObjectAnimator.ofFloat(moreLayout, "translationY", 0f,
                slideDistance);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                moreLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The background becomes GONE only here, so isShowing stays true until the
                // slide-out ends.
                moreLayout.setVisibility(INVISIBLE);
                backgroundView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                moreLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * True from the start of show until a hide animation finishes.
     */
    public boolean isShowing() {
        return backgroundView.getVisibility() == View.VISIBLE;
    }
}
