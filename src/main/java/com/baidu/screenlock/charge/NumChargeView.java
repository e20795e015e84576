/*
 * Shows the battery level as a number whose trailing digits advance once per second, with an
 * optional symbol image beside, above or below it. setCharge builds a NumBeatView and the symbol,
 * orders them by style.layout and starts a Handler tick. Each tick counts modulo 1000 and passes
 * the count to the beat view's dynamic section. setBatteryValue changes the static integer section
 * and restarts the count. Window attachment decides whether the tick reschedules itself, and pause
 * only stops ticks from reaching the beat view.
 */
package com.baidu.screenlock.charge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.screenlock.charge.view.NumBeatView;

public class NumChargeView extends LinearLayout {
    NumBeatView beatView;
    ImageView symbolImage;
    LayoutParams beatParams;
    LayoutParams symbolParams;

    /**
     * Stays -1 only until the constructor assigns the caller's level.
     */
    int batteryValue = -1;
    /**
     * Counter in 0 to 999 shown as the changing digits; it advances once per tick.
     */
    int tick;//秒
    String format = "%d.%03d%%";
    /**
     * While true, ticks still count but are not shown.
     */
    boolean paused = false;
    /**
     * Set on detach so that a tick already running does not reschedule itself.
     */
    boolean detached = false;

    /**
     * Bound to the looper of the constructing thread, so handleMessage runs on that thread.
     */
    Handler tickHandler = new TickHandler();


    private class TickHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tick++;
            // Example: at 999 the next tick wraps to 0.
            tick = tick % 1000;
            // The count keeps advancing while paused, so after resume the display jumps to the
            // current count.
            if (!paused && beatView != null) {
                beatView.setDynamicSection(tick);
            }
            // Reschedules itself every second until detached; onAttachedToWindow restarts the
            // loop.
            if (!detached) {
                tickHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    public NumChargeView(Context context, int batteryValue) {
        super(context);
        this.batteryValue = batteryValue;
    }

    public void setBatteryValue(int value) {
        // A new level restarts the count at 0; resending the same level leaves it running.
        if (this.batteryValue != value) {
            tick = 0;
        }
        this.batteryValue = value;
        if (beatView != null) {
            beatView.setDynamicSection(tick);
            beatView.setStaticSection(batteryValue + ".");
        }
    }

    public void setCharge(float scale, ChargeResource.TextStyle style, ChargeResource.ImageInfo symbol) {
        // A null style leaves the existing views and the tick untouched.
        if (style != null) {
            removeViews();
            //添加数字跳动片段
            if (style.layout < 2) {
                setOrientation(LinearLayout.HORIZONTAL);
            } else {
                setOrientation(LinearLayout.VERTICAL);
            }
            setupBeat(scale, style);

            //添加符号
            setupSymbol(scale, style.layout, symbol);
            // Layouts 0 and 2 put the number first, left or top; any other value puts the symbol
            // first. Values below 2 lay out horizontally, others vertically.
            if (style.layout == 0 || style.layout == 2) {
                addView(beatView, beatParams);
                if (symbolImage != null) {
                    addView(symbolImage, symbolParams);
                }

            } else {
                if (symbolImage != null) {
                    addView(symbolImage, symbolParams);
                }
                addView(beatView, beatParams);
            }
            //刷新布局
            requestLayout();
            // Drops any pending tick first, so repeated calls keep a single loop.
            scheduleTick();
        }
    }


    private void setupBeat(float scale, ChargeResource.TextStyle style) {
        beatView = new NumBeatView(getContext());
        beatParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (style.layout < 2) {
            setOrientation(LinearLayout.HORIZONTAL);
            beatParams.gravity = Gravity.CENTER_VERTICAL;
        } else {
            setOrientation(LinearLayout.VERTICAL);
            beatParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
        // Text size is not multiplied by scale; only the symbol image uses scale.
        beatView.setTextSize(style.textSize);
        beatView.setTextColor(style.color);
        beatView.setStaticSection(batteryValue + ".");
        beatView.setSymbol("%");
        TextStyleHelper.apply(beatView, style);
    }


    private void setupSymbol(float scale, int layout, ChargeResource.ImageInfo symbol) {
        if (symbol != null) {
            symbolImage = new ImageView(getContext());
            symbolParams = new LayoutParams((int) (symbol.width * scale), (int) (symbol.height * scale));
            if (layout < 2) {
                symbolParams.gravity = Gravity.CENTER_VERTICAL;
            } else {
                symbolParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
            // If decoding fails, the symbol is hidden with GONE, so it stays a child but takes no
            // space.
            Bitmap bmp = BitmapFactory.decodeFile(symbol.path);
            if (bmp != null)
                symbolImage.setImageBitmap(bmp);
            else {
                symbolImage.setVisibility(GONE);
            }
        }
    }


    private void removeViews() {
        if (beatView != null) {
            removeView(beatView);
            beatView = null;
        }

        if (symbolImage != null) {
            removeView(symbolImage);
            symbolImage = null;
        }
    }

    private void scheduleTick() {
        tickHandler.removeMessages(0);
        tickHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        // The tick restarts only when setCharge has already built a beat view.
        if (beatView != null) {
            scheduleTick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        tickHandler.removeMessages(0);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
