/*
 * Floating button that opens MyNewCouponActivity with argument 1, going through a login first when
 * no user is logged in. While attached to a window it pulses: the first pulse starts three seconds
 * after attach and each pulse schedules the next one second later. Every scheduled runnable is
 * kept in pendingPulse so that detaching can cancel the chain and stop any running animation.
 */
package com.dalneno.foregroundpaper.mainbundle.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.baidu91.account.login.LoginManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.newcoupon.MyNewCouponActivity;

import felinkad.app.AppContext;

/**
 * 领取优惠悬浮按钮
 */
public class GetCouponFloatBtn extends FrameLayout {

    public GetCouponFloatBtn(Context context) {
        this(context, null);
    }

    public GetCouponFloatBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_get_coupon_btn, this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users open the coupon page directly. Others log in first, and the page
                // opens only from onLoggedIn.
                if (LoginManager.getInstance().isLoggedIn()){
                    MyNewCouponActivity.start(getContext(),1);
                }else{
                    LoginHelper.loginWithCallback(getContext(),new LoginHelper.LoginCallback(getContext()){
                        @Override
                        public void onLoggedIn() {
                            super.onLoggedIn();
                            // The call is qualified so it resolves to this view's context and not
                            // to any getContext member of the callback class.
                            MyNewCouponActivity.start(GetCouponFloatBtn.this.getContext(),1);
                        }
                    });
                }
            }
        });
        initAnimation();
    }

    private Animation scaleAnimation;
    /** The next pulse waiting to run; a detach removes it, ending the chain. */
    private Runnable pendingPulse;

    private void initAnimation() {
        // Scales from 1x to 1.2x on both axes, pivoting on the view's centre (0.5 of its own width
        // and height).
        scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        // With one reverse repeat, each pulse grows for 300 ms and shrinks back for 300 ms, 600 ms
        // in all, which leaves about 400 ms still before the next pulse starts on the 1000 ms
        // schedule.
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The runnable is stored as it is posted so onDetachedFromWindow can remove it if the view
        // goes away within the three seconds.
        AppContext.postDelayed(pendingPulse = new Runnable() {
            @Override
            public void run() {
                startAnimationLoop();
            }
        },3000);//附加到窗口三秒后开始动画
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    private void startAnimationLoop() {
        if (scaleAnimation != null) {
            startAnimation(scaleAnimation);
            // Each pulse overwrites pendingPulse with the next runnable, so only the latest one is
            // tracked, and removing it breaks the chain.
            AppContext.postDelayed(pendingPulse = new Runnable() {
                @Override
                public void run() {
                    startAnimationLoop();
                }
            }, 1000);
        }
    }

    private void stopAnimation() {
        AppContext.getHandler().removeCallbacks(pendingPulse);
        // Cancels a pulse that is already running so the button does not stay scaled.
        clearAnimation();
    }
}
