/*
 * Shows the state of one local upload on a grid item: a spinning icon while uploading, then
 * finished, failed-with-retry, or success. Success hides itself after three seconds. setState
 * records the code and posts the matching view change to the UI thread. Success and fail events
 * whose identifier matches the bound task move the state forward, and fail events also show a
 * toast. Tapping in the failed state queues the same task again.
 */
package com.dalneno.foregroundpaper.mainbundle.personalcenter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import felinkad.app.AppContext;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.network.model.ServerResultCode;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.network.upload.UploadTask;
import com.dalneno.foregroundpaper.mainbundle.network.upload.UploadTracker;

/**
 * 上传状态格式 （上传中，失败并重试，上传完成，上传并审核完成）
 */

public class UploadStateView extends FrameLayout implements View.OnClickListener, EventListener {

    ImageView uploadingView;
    ImageView iconView;
    TextView tipView;
    /**
     * Created lazily by startRotation. stopRotation sets it to null after a cancel, so the next
     * start builds a new one.
     */
    private ObjectAnimator rotateAnimator;

    public UploadStateView(Context context) {
        this(context, null);
    }

    public UploadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.personal_center_upload_state_view, this);
        uploadingView = findViewById(R.id.upload_state_uploading);
        iconView = findViewById(R.id.upload_state_icon);
        tipView = findViewById(R.id.upload_state_tip);

        setOnClickListener(this);
        // Registered here and again in onAttachedToWindow. Only onDetachedFromWindow unregisters.
        EventCenter.getInstance().register("event_upload_success", this);
        EventCenter.getInstance().register("event_upload_fail", this);
    }

    /**
     * Must be set before events or clicks arrive. onEvent reads its identifier and onClick hands
     * it back to UploadTracker.
     */
    private UploadTask uploadInfo;


    public void setUploadInfo(UploadTask uploadInfo) {
        this.uploadInfo = uploadInfo;
    }

    /**
     * Starts at -1 so the first setState call always applies. Codes 0 and 2 mean uploading, 3
     * finished, 4 failed and 5 success. Any other code changes nothing on screen.
     */
    private int state = -1;

    public void setState(int state) {
        // Setting the same state again does nothing, so the animation and the hide timer are not
        // restarted.
        if (state != this.state) {
            this.state = state;
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A hide pending from an earlier state 5 must not hide the new state.
                    AppContext.getHandler().removeCallbacks(hideRunnable);
                    // Reads the field when the runnable runs, not the argument. If setState is
                    // called twice before the UI thread runs, both runnables show the later state.
                    switch (UploadStateView.this.state) {
                        case 0:
                        case 2:
                            showUploading();
                            break;
                        case 3:
                            showFinished();
                            break;
                        case 4:
                            showFailed();
                            break;
                        case 5:
                            showSuccess();
                            // After 3000 ms the view is GONE, but state stays 5.
                            AppContext.postDelayed(hideRunnable, 3000);
                            break;
                    }
                }
            });
        }
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    private void showUploading() {
        setVisibility(VISIBLE);
        uploadingView.setVisibility(VISIBLE);
        iconView.setVisibility(GONE);
        tipView.setText(R.string.personal_center_uploading);
        // Starts spinning here because the state is 0 or 2 at this point.
        startRotation();
    }

    private void showFailed() {
        setVisibility(VISIBLE);
        uploadingView.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(R.drawable.ic_upload_fail);
        tipView.setText(R.string.personal_center_upload_retry);
        stopRotation();
    }

    private void showFinished() {
        setVisibility(VISIBLE);
        uploadingView.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(R.drawable.ic_upload_finished);
        tipView.setText(R.string.personal_center_upload_check);
        stopRotation();
    }

    private void showSuccess() {
        setVisibility(VISIBLE);
        uploadingView.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(R.drawable.ic_upload_server_finished);
        tipView.setText(R.string.personal_center_upload_success);
        stopRotation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventCenter.getInstance().register("event_upload_success", this);
        EventCenter.getInstance().register("event_upload_fail", this);
        // Rotation resumes only when the state is still 0 or 2.
        startRotation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRotation();
        // Cancels a pending hide so it does not run after the view is detached.
        AppContext.getHandler().removeCallbacks(hideRunnable);
        EventCenter.getInstance().unregister("event_upload_success", this);
        EventCenter.getInstance().unregister("event_upload_fail", this);
    }

    private void startRotation() {
        if (state == 0 || state == 2) {
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(uploadingView, "rotation", 0f, 360f);
                rotateAnimator.setInterpolator(new DecelerateInterpolator());
                rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimator.setDuration(800);
            }
            rotateAnimator.start();
        }
    }

    private void stopRotation() {
        // An animator that was built but is not running is kept and started again by the next
        // startRotation.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the failed state reacts to a tap. The old record is deleted, the same task is added
        // again and the view goes back to uploading.
        if (state == 4) {
            UploadTracker.deleteRecord(getContext(), uploadInfo);
            UploadTracker.getInstance(getContext()).addTask(uploadInfo);
            setState(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in the success state means the touch is not consumed and the click
        // listener never fires.
        if (state == 5) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onEvent(String event, Bundle data) {
        try {
            // Events for other tasks are ignored. An exception here, such as uploadInfo not being
            // set, is caught and printed.
            String identifier = data != null ? data.getString("identifier", "") : "";
            if (identifier.equals(uploadInfo.identifier)) {
                // A success event shows the finished state (3), not 5. It is ignored once the
                // state is 5, so a late event does not move the view back.
                if (event.equals("event_upload_success") && state != 5) {
                    setState(3);
                } else if (event.equals("event_upload_fail")) {
                    setState(4);
                    String msg = data.getString("fail_msg", "");
                    // Uses -11 when no code is sent. The code is only shown when the message is
                    // empty.
                    int failCode = data.getInt("fail_code", -11);
                    if (TextUtils.isEmpty(msg)) {
                        showErrorMessage(failCode);
                    } else {
                        showToast(msg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A few codes show fixed texts. Code 8 and every code not listed use
     * ServerResultCode.getMessage. The toast is posted to the UI thread because events may arrive
     * on other threads.
     */
    private void showErrorMessage(final int errorCode) {
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 7064001) {
                    ToastUtil.show(AppContext.getContext(), "该视频已发布过了");
                } else if (errorCode == -22) {
                    ToastUtil.show(AppContext.getContext(), "视频大小超过60M");
                } else if (errorCode == -21) {
                    ToastUtil.show(AppContext.getContext(), "视频时长不能超过60秒");
                } else if (errorCode == -23) {
                    ToastUtil.show(AppContext.getContext(), "视频格式不支持！");
                } else if (errorCode == -24) {
                    ToastUtil.show(AppContext.getContext(), "视频应为竖屏，请重新选择");
                } else if (errorCode == 8){
                    ToastUtil.show(AppContext.getContext(), ServerResultCode.getMessage(errorCode));
                } else if(errorCode == -26){
                    ToastUtil.show(AppContext.getContext(), "上传封面失败，请重试");
                }else {
                    ToastUtil.show(AppContext.getContext(), ServerResultCode.getMessage(errorCode));
                }
            }
        });
    }

    private void showToast(final String message) {
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty message shows no toast.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(AppContext.getContext(), message);
                }
            }
        });
    }

}
