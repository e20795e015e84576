/*
 * Inflates a vertical panel with two seek bars, one for an alpha percentage and one for a loop
 * interval, each beside a label showing its value. show loads both bars and labels, the getters
 * read them back, and setOnSeekBarChangeListener puts one wrapper on both bars that refreshes the
 * labels before passing each event on.
 */
package com.dalneno.foregroundpaper.mainbundle.views.adjustpannel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalneno.foregroundpaper.mainbundle.R;

/** The overlay's adjust panel. */
public class PropertyAdjustPannel extends LinearLayout {
    /**
     * The loop bar's progress is offset by this: show(…, 5) stores progress 4 and getLoopInterval
     * returns 4 + 1 = 5, so progress 0 means an interval of 1.
     */
    private static final int MIN_LOOP_INTERVAL = 1;

    private final SeekBar alphaBar;
    private final SeekBar loopBar;
    private final TextView alphaValue;
    private final TextView loopValue;

    public PropertyAdjustPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.fp_view_property_adjust_pannel, this);
        alphaBar = findViewById(R.id.sb_alpha);
        loopBar = findViewById(R.id.sb_loop_interval);
        alphaValue = findViewById(R.id.tv_alpha_value);
        loopValue = findViewById(R.id.tv_loop_interval_value);
    }

    public void show(int alphaPercent, int loopInterval) {
        alphaBar.setProgress(alphaPercent);
        loopBar.setProgress(loopInterval - MIN_LOOP_INTERVAL);
        // Labels are refreshed here too, because setProgress reports nothing when the value is
        // unchanged or no listener is attached yet.
        showValues();
    }

    public int getAlphaPercent() {
        return alphaBar.getProgress();
    }

    public int getLoopInterval() {
        return loopBar.getProgress() + MIN_LOOP_INTERVAL;
    }

    public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener listener) {
        SeekBar.OnSeekBarChangeListener both = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showValues();
                // The same listener serves both bars, so it must tell them apart by the seekBar
                // argument, and it must not be null.
                listener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        };
        alphaBar.setOnSeekBarChangeListener(both);
        loopBar.setOnSeekBarChangeListener(both);
    }

    private void showValues() {
        alphaValue.setText(getContext().getString(R.string.fp_adjust_alpha_value, getAlphaPercent()));
        loopValue.setText(getContext().getString(R.string.fp_adjust_loop_interval_value, getLoopInterval()));
    }
}
