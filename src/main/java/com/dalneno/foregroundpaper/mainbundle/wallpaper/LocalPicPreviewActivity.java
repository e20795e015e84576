/*
 * Previews one local picture or video whose path comes in the intent, and can offer a button to
 * apply it as wallpaper. A video path is saved in preferences and the system live-wallpaper screen
 * is opened on VideoWallpaperService; a picture is offered through a FileProvider URI to the apps
 * that handle ACTION_ATTACH_DATA.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import java.io.File;

import felinkad.util.CommonUtils;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** Full-screen preview of a picture or video on the device, with "set as wallpaper". */
public class LocalPicPreviewActivity extends BaseAppCompatActivity {
    private static final String EXTRA_PATH = "extra_path";
    private static final String EXTRA_VIDEO = "extra_video";
    private static final String EXTRA_CAN_APPLY = "extra_can_apply";

    public static void start(Context context, boolean canApply, String path, boolean video) {
        Intent intent = new Intent(context, LocalPicPreviewActivity.class);
        intent.putExtra(EXTRA_CAN_APPLY, canApply);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_VIDEO, video);
        CommonUtils.startActivity(context, intent);
    }

    public static void start(Context context, boolean canApply, String path, boolean video, String templateId,
                             boolean fromDiy, boolean showShare, String cover) {
        // A cover counts only if it names an existing file; it is then previewed as a picture in
        // place of the video, so a video with a saved cover opens as an image of that cover.
        boolean hasCover = cover != null && new File(cover).isFile();
        start(context, canApply, hasCover ? cover : path, video && !hasCover);
    }

    private String path;
    private boolean video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_pic_preview);
        LoadingToolbarHelper.setUp(this, getString(R.string.local_pic_preview_title), false);

        path = getIntent().getStringExtra(EXTRA_PATH);
        video = getIntent().getBooleanExtra(EXTRA_VIDEO, false);
        ImageView imageView = findViewById(R.id.iv_preview);
        VideoView videoView = findViewById(R.id.vv_preview);
        if (video) {
            imageView.setVisibility(View.GONE);
            videoView.setVideoPath(path);
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            // Decoded at full size; a file that cannot be decoded makes decodeFile return null and
            // leaves the view empty.
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        View applyButton = findViewById(R.id.btn_set_wallpaper);
        // Hidden unless the caller allowed applying; the extra defaults to false.
        applyButton.setVisibility(getIntent().getBooleanExtra(EXTRA_CAN_APPLY, false) ? View.VISIBLE : View.GONE);
        applyButton.setOnClickListener(v -> setAsWallpaper());
    }

    private void setAsWallpaper() {
        if (video) {
            // Stored before the live-wallpaper screen opens, under a key that
            // VideoWallpaperService defines.
            PreferenceStore.getInstance().putString(VideoWallpaperService.KEY_VIDEO_PATH, path);
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, VideoWallpaperService.class));
            CommonUtils.startActivitySafely(this, intent);
            return;
        }
        attachAsWallpaper(this, new File(path), R.string.local_pic_set_wallpaper);
    }

    public static void attachAsWallpaper(Activity activity, File file, int titleRes) {
        // The authority, package name plus ".files", must match a FileProvider declared for a
        // folder holding the file, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file);
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(uri, "image/*")
                .putExtra("mimeType", "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A chooser with the given title lets the user pick the app that applies the picture.
        CommonUtils.startActivitySafely(activity, Intent.createChooser(intent, activity.getString(titleRes)));
    }
}
