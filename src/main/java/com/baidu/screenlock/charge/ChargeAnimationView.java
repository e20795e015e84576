/*
 * Builds a charging-screen overlay from a ChargeResource and keeps it in step with the battery
 * level. startMonitoring stores the scale factor, registers a battery-change receiver and seeds
 * the level. setChargeResource then rebuilds the child views, so scale, offsetY and level should
 * be set before it: every child's size, top margin and starting reading are fixed when the child
 * is created. While the battery status is charging, the receiver pushes each new level into
 * whichever indicator views exist. Frame images are painted onto the canvas after the children,
 * and looping rotate or fade animators run on the extra images until they are cleared, paused or
 * stopped.
 */
package com.baidu.screenlock.charge;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import felinkad.util.SystemUtil;

import java.util.ArrayList;

public class ChargeAnimationView extends FrameLayout {
    /**
     * Decoded bitmaps for resource.frames, where index i matches frame i. drawFrames fills this
     * lazily and clearViews resets it.
     */
    Bitmap[] frameBitmaps;
    /**
     * Multiplier applied to every width, height and top offset from the resource. It stays 0 until
     * startMonitoring sets it, and with 0 each scaled size and top computes to 0.
     */
    float scale = 0.0f;//比例系数
    /**
     * Latest battery level, read in startMonitoring and overwritten on each battery broadcast; new
     * indicator views start from this value.
     */
    int level = 0;
    TextView percentText;//电量百分比
    ImageView chargeImage;
    NumChargeView numView;
    RingChargeView ringView;
    FrameChargeHolder frameView;
    BarChargeView barView;
    /**
     * Vertical shift in pixels, added to every child's top margin and to each drawn frame's top;
     * it is not multiplied by scale.
     */
    int offsetY;
    /**
     * Animators for the extra images, kept so clearViews, stopMonitoring and the pause and resume
     * methods can reach them.
     */
    ArrayList<Animator> animators;
    /**
     * Resource currently shown; drawFrames and the add*View helpers read it, so it is assigned
     * before any helper runs.
     */
    ChargeResource resource;

    public ChargeAnimationView(@NonNull Context context) {
        super(context);
    }


    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * 开始监测电量情况
     *
     * @param scale 界面元素缩放系数
     */
    void startMonitoring(float scale) {
        // Scale is stored before any views are built, because each layout size is multiplied by
        // it.
        this.scale = scale;

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The receiver stays registered until stopMonitoring unregisters it.
        getContext().registerReceiver(batteryReceiver, filter);
        // Seeds level with SystemUtil's value so views built before the first broadcast still
        // start from a reading.
        level = SystemUtil.getBatteryLevel(getContext());
    }

    /**
     * 设置动画元素
     *
     * @param res 提供电量动画所需的元素列表和信息
     */
    public void setChargeResource(ChargeResource res) {
        // A null resource is ignored, and the current views stay as they are.
        if (res != null) {
            // Old children and animators are cleared first so repeated calls do not stack views.
            // Children then stack in the order added, so the background lies under the animated
            // images, and those lie under the text and indicator.
            clearViews();
            resource = res;
            //背景图片元素
            addImage(res.background);
            //附加图片元素列表
            addAnimatedImages(res.animatedImages);
            //电量百分比文字
            if (res.type != ChargeResource.ChargeType.TYPE_NUM) addPercentText(res.textStyle);
            //增加文字数字动画
            if (res != null && res.type == ChargeResource.ChargeType.TYPE_NUM) addNumView();
            // TYPE_NUM replaces the percent text with a NumChargeView; ring, frame and bar types
            // keep the text and add their own indicator on top.
            if (res != null && res.type == ChargeResource.ChargeType.TYPE_RING) addRingView();
            if (res.type == ChargeResource.ChargeType.TYPE_FRAME) addFrameView();
            if (res != null && res.type == ChargeResource.ChargeType.TYPE_BAR) addBarView();
        }
    }

    /**
     * Adds one image, centered horizontally and sized by scale. If the file fails to decode, the
     * view is still added but stays empty, so it still takes up its space.
     */
    private void addImage(ChargeResource.ImageInfo image) {
        if (image != null) {
            chargeImage = new ImageView(getContext());
            int w = (int) (image.width * scale);
            int h = (int) (image.height * scale);
            FrameLayout.LayoutParams lp = new LayoutParams(w, h);
            // Example: top 100 with scale 1.5 and offsetY 20 gives a top margin of 170 pixels.
            lp.topMargin = (int) (image.top * scale) + offsetY;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            Bitmap bmp = BitmapFactory.decodeFile(image.path);
            if (bmp != null)
                chargeImage.setImageBitmap(bmp);
            // FIT_XY stretches the bitmap to the scaled box whatever its own aspect ratio.
            chargeImage.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(chargeImage, lp);
        }
    }

    /**
     * Adds a text of level followed by a percent sign, which the receiver rewrites on later
     * charging updates.
     */
    private void addPercentText(ChargeResource.TextStyle percent) {
        if (percent != null) {
            percentText = new TextView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = (int) (percent.top * scale) + offsetY;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            // The text size is not multiplied by scale; TextView reads it in scaled pixels.
            percentText.setTextSize(percent.textSize);
            percentText.setTextColor(percent.color);
            // TextStyleHelper runs after size and color are set, so anything it sets as well takes
            // precedence.
            TextStyleHelper.apply(percentText, percent);
            percentText.setText(level + "%");
            addView(percentText, lp);
        }
    }

    /**
     * Unlike the other indicators, its top margin is offsetY alone, and its size comes from its
     * own content.
     */
    private void addNumView() {
        numView = new NumChargeView(getContext(), level);
        // setCharge builds the digits and symbol and starts the number view's one-second tick.
        numView.setCharge(scale, resource.textStyle, resource.symbol);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = offsetY;
        addView(numView, lp);
    }

    /**
     * Frame, bar and ring indicators are skipped when progressStyle is null. Each gets a box of
     * the style's size times scale, centered horizontally, whose top is offsetY plus the scaled
     * top.
     */
    private void addFrameView() {
        if (resource.progressStyle != null) {
            frameView = new FrameChargeHolder(getContext());
            frameView.setup(resource.progressStyle, scale, offsetY,level);
            int w = (int) (resource.progressStyle.width * scale);
            int h = (int) (resource.progressStyle.height * scale);
            LayoutParams lp = new LayoutParams(w, h);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = (int) (offsetY + resource.progressStyle.top * scale);
            // The holder's getView result, not the holder itself, is what goes into the layout.
            addView(frameView.getView(), lp);
        }
    }

    private void addBarView() {
        if (resource.progressStyle != null) {
            barView = new BarChargeView(getContext());
            barView.bind(resource.progressStyle, scale,level);
            int w = (int) (resource.progressStyle.width * scale);
            int h = (int) (resource.progressStyle.height * scale);
            LayoutParams lp = new LayoutParams(w, h);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = (int) (offsetY + resource.progressStyle.top * scale);
            addView(barView, lp);
        }
    }

    private void addRingView() {
        if (resource.progressStyle != null) {
            ringView = new RingChargeView(getContext());
            ringView.setup(resource.progressStyle, scale, level);
            // The ring's box is square, with both sides taken from the diameter; e.g. diameter 200
            // at scale 0.5 gives 100 by 100 pixels.
            int w = (int) (resource.progressStyle.diameter * scale);
            int h = (int) (resource.progressStyle.diameter * scale);
            LayoutParams lp = new LayoutParams(w, h);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = (int) (offsetY + resource.progressStyle.top * scale);
            addView(ringView, lp);
        }
    }

    /**
     * Each entry that is non-null and has an image becomes an ImageView, laid out as in addImage,
     * plus a running animator. Null entries are skipped, so the animators list holds only real
     * entries.
     */
    private void addAnimatedImages(ChargeResource.AnimatedImage[] array) {
        if (array != null) {
            // A fresh list replaces the old one; when called through setChargeResource, clearViews
            // has already cancelled the previous animators.
            animators = new ArrayList<>();
            for (int i = 0; i < array.length; i++) {
                ImageView animImg;
                ChargeResource.AnimatedImage element = array[i];
                if (element != null && element.image != null) {
                    Animator anim = null;

                    ChargeResource.ImageInfo image = element.image;
                    animImg = new ImageView(getContext());
                    int w = (int) (image.width * scale);
                    int h = (int) (image.height * scale);
                    LayoutParams lp = new LayoutParams(w, h);
                    lp.topMargin = (int) (image.top * scale) + offsetY;
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    Bitmap bmp = BitmapFactory.decodeFile(image.path);
                    if (bmp != null)
                        animImg.setImageBitmap(bmp);
                    animImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    // animType 0 selects rotation; any other value selects the fade.
                    if (element.animType == 0) {
                        anim = createRotateAnimator(element, animImg);
                    } else {
                        anim = createAlphaAnimator(element, animImg);
                    }
                    // The animator is already running when the view is added, because both create
                    // methods call start.
                    addView(animImg, lp);
                    animators.add(anim);
                }
            }
        }
    }

    /**
     * Spins the image one full turn at constant speed without end. direction 0 runs from 360 to 0,
     * counter-clockwise on screen; any other value runs from 0 to 360, clockwise.
     */
    private Animator createRotateAnimator(ChargeResource.AnimatedImage element, ImageView img) {
        int start = 0;
        int end = 360;
        if (element.direction == 0) {
            start = 360;
            end = 0;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(img, "rotation", start, end);
        anim.setInterpolator(new LinearInterpolator());
        // duration is in seconds; e.g. 2.5 becomes 2500 ms, and the int cast drops any fraction of
        // a millisecond.
        anim.setDuration((int) (element.duration * 1000));
        // Animation.INFINITE has the same value as ValueAnimator.INFINITE, so the animator repeats
        // endlessly.
        anim.setRepeatCount(Animation.INFINITE);
        anim.start();
        return anim;
    }

    /**
     * Fades the image from transparent to opaque and back. With REVERSE, each repeat runs the
     * other way, so one full pulse takes twice the duration.
     */
    private Animator createAlphaAnimator(ChargeResource.AnimatedImage element, ImageView img) {
        int start = 0;
        int end = 1;

        ObjectAnimator anim = ObjectAnimator.ofFloat(img, "alpha", start, end);
        anim.setDuration((int) (element.duration * 1000));
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.start();
        return anim;
    }


    //清除所有元素
    public void clearViews() {
        // Indicator references are dropped because the receiver updates any non-null field; stale
        // fields would keep feeding removed views.
        removeAllViews();
        percentText = null;
        numView = null;
        frameView = null;
        ringView = null;
        barView = null;
        chargeImage = null;
        // Animators are cancelled because removing a view does not stop an ObjectAnimator that
        // targets it.
        if (animators != null) {
            for (Animator anim : animators) {
                anim.cancel();
            }
            animators = null;
        }
        // Cached frames are dropped so the next draw decodes the new resource's frames.
        frameBitmaps = null;
    }

    /**
     * Default paint used only to draw frame bitmaps.
     */
    Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Frame drawing goes here rather than in onDraw, because a ViewGroup normally skips onDraw
     * while dispatchDraw always runs for its children.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Frames are drawn after the children, so they appear on top of every child view.
        drawFrames(canvas);
    }

    /**
     * Centers each frame horizontally in this view's width and stretches its bitmap into a box of
     * the scaled frame size.
     */
    private void drawFrames(Canvas canvas) {
        if (resource != null && resource.frames != null && resource.frames.length >= 1) {
            int width = getWidth();
            int height = getHeight();
            // The cache is reallocated only when the frame count changes; setChargeResource has
            // already reset it through clearViews.
            if (frameBitmaps == null || frameBitmaps.length != resource.frames.length) {
                frameBitmaps = new Bitmap[resource.frames.length];
            }
            Rect dst = new Rect();
            int startx;
            for (int i = 0; i < resource.frames.length; i++) {
                Bitmap bmp = frameBitmaps[i];
                ChargeResource.ImageInfo frame = resource.frames[i];
                if (bmp == null) {
                    // A frame that decodes is decoded only once; a failed decode leaves null, is
                    // retried on every draw and draws nothing.
                    bmp = BitmapFactory.decodeFile(frame.path);
                    frameBitmaps[i] = bmp;
                }
                int w = (int) (frame.width * scale);
                int h = (int) (frame.height * scale);
                // Example: view width 1080 and scaled frame width 400 give left 340 and right 740.
                startx = (width - w) / 2;
                dst.left = startx;
                dst.right = dst.left + w;
                dst.top = (int) (frame.top * scale + offsetY);
                dst.bottom = dst.top + h;
                // A null source rect makes the whole bitmap stretch into dst.
                if (bmp != null)
                    canvas.drawBitmap(bmp, null, dst, paint);
            }
        }
    }

    /**
     * Handles each battery-change broadcast. level is stored whatever the status, but views are
     * refreshed only while the status is charging, so other states keep the last shown value.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_LEVEL is used without EXTRA_SCALE, so it is treated as a percentage; a missing
            // extra yields 0.
            int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            level = current;
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int batteryStatus = intent.getIntExtra(
                        BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                    //刷新界面
                    if (numView != null) {
                        // The number view is made visible again on every charging update.
                        numView.setVisibility(View.VISIBLE);
                        numView.setBatteryValue(current);
                    }
                    if (percentText != null)
                        percentText.setText(current + "%");
                    if (frameView != null) {
                        frameView.setLevel(current);
                    }
                    if (ringView != null) {
                        ringView.setProgress(current);
                    }
                    if (barView != null) {
                        barView.setProgress(current);
                    }

                    Log.e("w:",getWidth()+"");
                }
            }
        }
    };

    /**
     * Undoes startMonitoring by unregistering the receiver and cancelling the image animators,
     * while the views and the animator list remain. It needs a prior startMonitoring call, since
     * unregistering a receiver that is not registered throws.
     */
    void stopMonitoring() {
        if (batteryReceiver != null) {
            getContext().unregisterReceiver(batteryReceiver);
        }
        if (animators != null) {
            for (Animator anim : animators) {
                anim.cancel();
            }
        }
    }

    /**
     * Stops the number view's displayed ticking and every image animator. Below KitKat, where
     * Animator.pause is unavailable, animators are cancelled instead, and resumeAnimations later
     * starts them over from the beginning.
     */
    public void pauseAnimations() {
        if (numView != null)
            numView.pause();
        if (animators != null) {
            for (int i = 0; i < animators.size(); i++) {
                Animator anim = animators.get(i);
                if (anim != null)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        anim.pause();
                    }else{
                        anim.cancel();
                    }
            }
        }

    }
    /**
     * On KitKat and later, animators continue from where they paused; on older versions they
     * restart.
     */
    public void resumeAnimations() {
        if (numView != null)
            numView.resume();
        if (animators != null) {
            for (int i = 0; i < animators.size(); i++) {
                Animator anim = animators.get(i);
                if (anim != null)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        anim.resume();
                    }else{
                        anim.start();
                    }
            }
        }
    }
}
