/*
 * Turns a picked local uri, a theme default image, or data returned from the online image, online
 * video and theme background pages into a prepared wallpaper file. Each path first tells the
 * PickStateListener which placeholder text to show, prepares the file on ThreadPool, then posts
 * back through AppContext.postDelayed after 500 ms. There a null path, or an empty file for video
 * and theme backgrounds, shows an error toast, while a usable file goes to PickResultListener with
 * a kind code. After every prepared result, good or bad, onFinished is sent; a null or invalid
 * intent only shows a toast and sends no state events.
 */
package com.dalneno.foregroundpaper.mainbundle.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dalneno.foregroundpaper.mainbundle.dialog.VoiceModeSelectDialog;
import com.dalneno.foregroundpaper.mainbundle.logic.media.ImageProcessor;
import com.dalneno.foregroundpaper.mainbundle.logic.media.SubjectProcessor;
import com.dalneno.foregroundpaper.mainbundle.logic.media.VideoProcessor;
import com.dalneno.foregroundpaper.mainbundle.model.DefaultImage;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;
import com.dalneno.foregroundpaper.util.FileHelper;
import com.dalneno.foregroundpaper.util.PathHelper;
import com.dalneno.foregroundpaper.util.UriHelper;
import com.dalneno.foregroundpaper.mainbundle.R;

import org.greenrobot.eventbus.EventBus;

import felinkad.app.AppContext;
import felinkad.util.ThreadPool;

/**
 * 处理选取的图片、视频、主题背景
 */

public class WallpaperPickController {

    /** 从相册选取 */
    public static final int ACTION_PICK_ALBUM = 1000;
    /** 在线选择图片 */
    public static final int ACTION_PICK_ONLINE_IMAGE = 1001;
    /** 选取本地图片 */
    public static final int ACTION_PICK_LOCAL_IMAGE = 1002;
    /** 在线选择视频 */
    public static final int ACTION_PICK_ONLINE_VIDEO = 1003;
    /** 选取本地视频 */
    public static final int ACTION_PICK_LOCAL_VIDEO = 1004;

    /** Intent中传递壁纸路径的key */
    public static final String IntentKeyWallpaperPath = "WallpaperPath";

    /** Intent中传递壁纸cvresid的key */
    public static final String IntentKeyCvResId = "CvResId";

    /**
     * Both listeners are optional; every notify method checks for null, so results and state
     * changes are dropped silently when none is set.
     */
    private PickResultListener resultListener;
    private PickStateListener stateListener;
    private boolean isBusy = false;

    public interface PickResultListener{
        /**
         * action receives the fixed codes passed by notifyImageReady, notifyVideoReady and
         * notifySubjectReady, not the ACTION_PICK values, and wallpaperId is 0 on every call
         * shown.
         */
        void onResult(int action, String wallpaperPath, long wallpaperId, long cvresId);
    }
    /**
     * placeholderResId is the string resource id of the placeholder text to show. onFinished
     * follows every onStatusChanged exactly once, on both success and failure.
     */
    public interface PickStateListener{
        void onStatusChanged(int placeholderResId);
        void onFinished();
    }

    /**
     * 选择本地图片或视频后回调
     * @param uri 所选文件的Uri
     */
    public void onUriSelected(final Context context, final Uri uri) {
        // A null uri is ignored without any placeholder or onFinished event.
        if (uri != null) {
            // Any uri not recognized as an image is handled as a video.
            if(UriHelper.isImage(context, uri)) {
                processImageUri(context, uri);
            } else {
                // The sound-mode dialog appears only while its show flag is set and video volume
                // is off; in every other case the video is processed directly.
                if(AppSettings.isShowVoiceModeSelect() && !AppSettings.isVideoPaperVolume()){
                    VoiceModeSelectDialog dialog = new VoiceModeSelectDialog(context);
                    dialog.setOnModeSelectedListener(new VoiceModeSelectDialog.OnModeSelectedListener() {
                        @Override
                        public void onModeSelected(boolean mute) {
                            // Clearing the flag sends later picks down the direct branch.
                            AppSettings.setShowVoiceModeSelect(false);
                            // Choosing mute turns volume off, and the other choice turns it on.
                            AppSettings.setVideoPaperVolume(!mute);
                            // Posted on the default EventBus so that Boolean subscribers learn the
                            // volume setting changed.
                            EventBus.getDefault().post(Boolean.TRUE);
                            // Processing starts only from inside this callback, so the video is
                            // prepared once a mode has been chosen.
                            processVideoUri(context, uri);
                        }
                    });
                    dialog.show();
                } else {
                    processVideoUri(context, uri);
                }
            }
        }
    }

    /**
     * 处理选取的本地图片
     */
    private void processImageUri(final Context context, final Uri uri) {
        // The placeholder is sent on the calling thread before the background work is queued, so
        // onStatusChanged always comes before the matching onFinished.
        notifyPlaceholderChanged(R.string.fp_opt_image_placeholder);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // A null result here ends up as the image error toast in notifyImageReady.
                String path = ImageProcessor.prepareFromUri(context, uri);
                notifyImageReady(context, path, 0, 0);
            }
        });
    }

    /**
     * 处理选取的本地视频
     */
    private void processVideoUri(final Context context, final Uri uri) {
        notifyPlaceholderChanged(R.string.fp_opt_video_placeholder);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String path = VideoProcessor.prepareFromUri(context, uri);
                notifyVideoReady(context, path, 0, 0);
            }
        });
    }

    /**
     * 使用主题的默认图片
     */
    public void onDefaultImagePicked(final Activity activity, final DefaultImage image){
        // A null activity does nothing and sends no state events.
        if(activity != null){
            notifyPlaceholderChanged(R.string.fp_opt_image_placeholder);
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String path = ImageProcessor.prepareFromPath(activity, image.getLocalPath());
                    notifyImageReady(activity, path, 0, 0);
                }
            });
        }
    }

    /** 从选择图片页返回的数据 */
    public void onOnlineImageResult(final Context context, Intent data) {
        // Error cases return after the toast, before notifyPlaceholderChanged, so the state
        // listener hears nothing.
        if (data == null) {
            Toast.makeText(context, R.string.fp_select_online_error, Toast.LENGTH_SHORT).show();
        } else {
            final String wallpaperPath = data.getStringExtra(IntentKeyWallpaperPath);
            // A missing extra gives 0, the same cvresId that local picks pass.
            final long cvresId = data.getLongExtra(IntentKeyCvResId, 0L);
            // The path is validated before any state event, so a rejected intent never leaves a
            // placeholder on screen.
            if (!PathHelper.isValidPath(wallpaperPath)) {
                Toast.makeText(context, R.string.fp_select_online_error, Toast.LENGTH_SHORT).show();
            } else {
                notifyPlaceholderChanged(R.string.fp_opt_image_placeholder);
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        String path = ImageProcessor.prepareFromPath(context, wallpaperPath);
                        notifyImageReady(context, path, 0, cvresId);
                    }
                });
            }
        }
    }

    /** 从选择视频页返回的数据 */
    public void onOnlineVideoResult(final Context context, Intent data) {
        processOnlineVideo(context, data);
    }

    private void processOnlineVideo(final Context context, Intent data){
        if (data == null) {
            Toast.makeText(context, R.string.fp_select_online_video_error, Toast.LENGTH_SHORT).show();
        } else {
            final String wallpaperPath = data.getStringExtra(IntentKeyWallpaperPath);
            final long cvresId = data.getLongExtra(IntentKeyCvResId, 0L);
            if (!PathHelper.isValidPath(wallpaperPath)) {
                Toast.makeText(context, R.string.fp_select_online_video_error, Toast.LENGTH_SHORT).show();
            } else {
                notifyPlaceholderChanged(R.string.fp_opt_video_placeholder);
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the image case, the video is prepared from the path alone,
                        // without the context.
                        String path = VideoProcessor.prepareFromPath(wallpaperPath);
                        notifyVideoReady(context, path, 0, cvresId);
                    }
                });
            }
        }
    }

    /** 从主题背景页返回的数据 */
    public void onAlbumSubjectResult(final Context context, Intent data){
        if (data == null) {
            Toast.makeText(context, R.string.fp_select_album_subject_error, Toast.LENGTH_SHORT).show();
        } else {
            final String wallpaperPath = data.getStringExtra(IntentKeyWallpaperPath);
            final long cvresId = data.getLongExtra(IntentKeyCvResId, 0L);
            if (!PathHelper.isValidPath(wallpaperPath)) {
                Toast.makeText(context, R.string.fp_select_album_subject_error, Toast.LENGTH_SHORT).show();
            } else {
                // Theme backgrounds use their own placeholder and are reported through
                // notifySubjectReady.
                notifyPlaceholderChanged(R.string.fp_opt_subject_placeholder);
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        String path = SubjectProcessor.prepareSubject(context, 0, wallpaperPath);
                        notifySubjectReady(context, path, 0, cvresId);
                    }
                });
            }
        }
    }

    private void notifyImageReady(final Context context, final String path, final long wallpaperId, final long cvResId) {
        // Result handling is deferred by 500 ms through AppContext.postDelayed rather than run on
        // the worker thread that called this method.
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For images only a null path counts as failure; file size is not checked, unlike
                // the video and subject paths.
                if (path == null) {
                    Toast.makeText(context, R.string.fp_select_album_image_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (resultListener != null) {
                        resultListener.onResult(65537, path, wallpaperId, cvResId);
                    }
                }
                // Runs in both branches, so each placeholder event is paired with one onFinished.
                notifyTaskFinished();
            }
        }, 500);
    }

    private void notifyVideoReady(final Context context, final String path, final long wallpaperId, final long cvResId) {
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The || short-circuits, so getFileSize never sees a null path, and an empty file
                // is treated as a failed preparation.
                if (path == null || FileHelper.getFileSize(path) == 0) {
                    Toast.makeText(context, R.string.fp_select_album_video_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (resultListener != null) {
                        resultListener.onResult(65540, path, wallpaperId, cvResId);
                    }
                }
                notifyTaskFinished();
            }
        }, 500);
    }

    private void notifySubjectReady(final Context context, final String path, final long wallpaperId, final long cvResId) {
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the same toast as a rejected theme background intent, so both failures look
                // alike to the user.
                if (path == null || FileHelper.getFileSize(path) == 0) {
                    Toast.makeText(context, R.string.fp_select_album_subject_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (resultListener != null) {
                        resultListener.onResult(2097160, path, wallpaperId, cvResId);
                    }
                }
                notifyTaskFinished();
            }
        }, 500);
    }

    /**
     * Replaces any earlier listener; passing null stops result callbacks.
     */
    public void setResultListener(PickResultListener listener){
        this.resultListener = listener;
    }

    /**
     * Replaces any earlier listener; passing null stops placeholder and finish callbacks.
     */
    public void setStateListener(PickStateListener listener){
        this.stateListener = listener;
    }

    private void notifyTaskFinished(){
        if(stateListener != null){
            stateListener.onFinished();
        }
    }

    private void notifyPlaceholderChanged(int placeholderResId){
        if(stateListener != null){
            stateListener.onStatusChanged(placeholderResId);
        }
    }
}
