/*
 * Plays one video wallpaper on a TextureView through the shared VideoPlayerManager, with toolbar
 * actions for sound and delete and a button that applies the video. The source comes from the
 * intent. A non-empty local path is used as is; otherwise the resource id and identifier are
 * resolved through NativeResourceManager. If either check fails, the activity finishes before
 * playback starts. Lifecycle callbacks resume, pause and release the shared player. Sound changes
 * go through UserPreferences and the "event_sound_switcher_changed" event. Delete removes nothing
 * itself: it posts "event_native_delete" with the resource's keys and finishes.
 */
package com.dalneno.foregroundpaper.mainbundle.network.upload;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.helper.ResourceReporter;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;
import com.dalneno.videopaper.data.NativeResourceManager;

import java.io.File;
import java.io.IOException;

import felinkad.app.AppContext;
import felinkad.util.FileUtils;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/**
 * 用于展示原生壁纸的详情
 */
public class NativeDetailActivity extends BaseAppCompatActivity implements
        View.OnClickListener, EventListener,
        VideoPlayerManager.PlayerListener {
    /**
     * Intent keys read by readIntentExtras. A caller passes either EXTRA_LOCAL_PATH alone, or
     * EXTRA_RES_ID with EXTRA_IDENTIFIER.
     */
    public static final String EXTRA_RES_ID = "extra_res_id";
    public static final String EXTRA_IDENTIFIER = "extra_identifier";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_LOCAL_PATH = "extra_local_path";
    TextureView videoSurface;
    Button applyButton;
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    boolean autoPlay = true;
    /**
     * All four sizes stay -1 until readVideoMetadata reads them. After that, videoWidth and
     * videoHeight are swapped for 90 and 270 degree rotation, while rotatedWidth and rotatedHeight
     * keep the size as stored in the file.
     */
    int videoWidth = -1;
    int videoHeight = -1;
    int rotatedWidth = -1;
    int rotatedHeight = -1;
    //视频路径
    private String videoPath;
    //title
    private String title;
    //标志符
    private String identifier;
    //资源id
    private String resId;
    //本地路径
    private String localPath;
    //视频源对象中的旋转
    int rotation = 0;
    //是否暂停
    boolean paused = true;

    //资源
    private ResourceBean resource;

    @Override
    public boolean isThemeColorEnabled() {
        return true;
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_detail);

        // The listener is registered before readIntentExtras can finish the activity. onDestroy
        // still runs after that early finish, so the unregister there keeps registration balanced.
        EventCenter.getInstance().register("event_sound_switcher_changed", this);
        initViews();
        appBarLayout.bringToFront();//将其展示在最上面

        readIntentExtras();
        // finish() inside readIntentExtras does not stop onCreate, so this return keeps playback
        // and metadata reading from running with a path that failed its check.
        if (isFinishing()) {
            return;
        }

        setupToolbar();

        boolean isSoundOn = UserPreferences.getInstance().isSoundEnabled();
        VideoPlayerManager.getInstance().play(videoPath, videoSurface, true, isSoundOn);
        VideoPlayerManager.getInstance().setSoundOn(isSoundOn);

        // Runs after playback has started. The sizes and rotation it reads are only stored in
        // fields.
        readVideoMetadata(videoPath);
    }

    private void initViews(){
        videoSurface = findViewById(R.id.video_surface);
        applyButton = findViewById(R.id.btn_apply);
        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.app_bar_layout);
        applyButton.setOnClickListener(this);
    }


    /**
     * An empty path or a missing file throws on purpose, so the catch below resets rotation to 0.
     * A missing width or height reaches Integer.valueOf as null and throws NumberFormatException,
     * which is caught the same way; in that case videoWidth may already be set while the other
     * sizes are still -1. For example, 1920x1080 with rotation 90 gives 90/90%2 == 1, so
     * videoWidth becomes 1080 and videoHeight 1920. Rotation 180 gives 2%2 == 0, so nothing is
     * swapped.
     */
    private void readVideoMetadata(String videoPath) {
        MediaMetadataRetriever mmr = null;
        try {
            if (TextUtils.isEmpty(videoPath))
                throw new RuntimeException("path must be not null !");
            File file = new File(videoPath);
            if (!file.exists())
                throw new RuntimeException("path file   not exists !");
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(file.getAbsolutePath());
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);//视频高
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);//视频宽
            videoWidth = Integer.valueOf(width);
            videoHeight = Integer.valueOf(height);
            rotatedHeight = videoHeight;
            rotatedWidth = videoWidth;
            String rotationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);//视频旋转方向
            if (!TextUtils.isEmpty(rotationStr)) {
                rotation = Integer.valueOf(rotationStr);
            }
            if (rotation / 90 % 2 == 1) {
                int temp = videoHeight;
                videoHeight = videoWidth;
                videoWidth = temp;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            rotation = 0;
        } finally {
            try {
                // release is wrapped because it declares a checked IOException in newer SDKs. The
                // retriever is released on both the success path and the failure path.
                if (mmr != null) mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The action bar gets a transparent background, and the navigation icon sends clicks to
     * onBackPressed.
     */
    private void setupToolbar() {
        //根据title显示页面的标题
        LoadingToolbarHelper.setTitle(toolbar, title);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);//展示ActionBar上的标题
        getSupportActionBar().setHomeButtonEnabled(true);//表示是否应表现为可用于在层次中表示“向上”的UI元素
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * A non-empty local path always takes priority over the resource id. On a failed check,
     * videoPath is left as is (null for a local path that was never set) and finish() is
     * requested, so onCreate has to check isFinishing.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        title = intent.getStringExtra(EXTRA_TITLE);
        identifier = intent.getStringExtra(EXTRA_IDENTIFIER);
        resId = intent.getStringExtra(EXTRA_RES_ID);
        localPath = intent.getStringExtra(EXTRA_LOCAL_PATH);
        if (isLocalResource()) {
            videoPath = localPath;
            if (!FileUtils.exists(videoPath)) {
                ToastUtil.show(AppContext.getContext(), "本地数据校验失败！");
                finish();
            }
        } else {
            // resource is set only on this branch, so it stays null for local videos. Both the
            // delete action and the menu rely on that.
            resource = NativeResourceManager.parseResource(NativeResourceManager.getResourceInfo(resId, identifier, false));
            if (resource == null) {
                ToastUtil.show(AppContext.getContext(), "本地数据校验失败！");
                finish();
            } else {
                videoPath = NativeResourceManager.getVideoPath(resId, identifier);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_native_detail_menu, menu);

        // The sound item's checked state and icon mirror the stored preference each time the menu
        // is built.
        MenuItem item = menu.findItem(R.id.action_sound);
        if (item != null) {
            boolean isSoundOn = UserPreferences.getInstance().isSoundEnabled();
            item.setChecked(isSoundOn);
            if (isSoundOn) {
                item.setIcon(R.drawable.ic_volumn_on_white);
            } else {
                item.setIcon(R.drawable.ic_volumn_off_white);
            }
        }

        item = menu.findItem(R.id.action_del);
        if (item != null) {
            // Delete is hidden for local videos, which have no resource to name or delete.
            if (isLocalResource()) {
                item.setVisible(false);
            } else {
                item.setVisible(true);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        int itemId = item.getItemId();
        // This branch only flips the item and stores the preference. It does not call the player;
        // onEvent updates the player from the preference when "event_sound_switcher_changed"
        // arrives.
        if (itemId == R.id.action_sound) {
            item.setChecked(!item.isChecked());
            if (item.isChecked()) {
                item.setIcon(R.drawable.ic_volumn_on_white);
            } else {
                item.setIcon(R.drawable.ic_volumn_off_white);
            }
            UserPreferences.getInstance().setSoundEnabled(item.isChecked());
        } else if (itemId == R.id.action_del) {
            // When resource is null (a local video), nothing happens, but the item still counts as
            // handled.
            if (resource != null) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确定删除 [" + resource.name + "]？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The bundle carries the resource's keys for whoever handles
                                // "event_native_delete". The activity finishes straight away
                                // without waiting for that handler.
                                Bundle bundle = new Bundle();
                                bundle.putString("resId", resource.resId);
                                bundle.putString("identifier", resource.identifier);
                                bundle.putInt("resType", resource.resType);
                                EventCenter.getInstance().post("event_native_delete", bundle);
                                finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }

        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * 是否使用本地资源
     */
    public boolean isLocalResource() {
        return !TextUtils.isEmpty(localPath);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onStarted(MediaPlayer mp) {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onPaused(MediaPlayer mp) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onStopped(MediaPlayer mp) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_apply) {
            // Applying hands over the same videoPath that is being played.
            ResourceReporter.applyVideo(this, videoPath);
        }
    }

    @Override
    protected void onResume() {
        paused = false;
        super.onResume();
        // Playback follows the activity's visibility: it resumes here and pauses in onPause.
        VideoPlayerManager.getInstance().resume();
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
        VideoPlayerManager.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        // Also runs when onCreate returned early, which keeps the event unregister paired with the
        // register done at the start of onCreate.
        VideoPlayerManager.getInstance().release();
        EventCenter.getInstance().unregister("event_sound_switcher_changed", this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onEvent(String event, Bundle data) {
        if ("event_sound_switcher_changed".equals(event)) {
            // The event's data bundle is ignored; the preference is read again instead.
            boolean isSoundOn = UserPreferences.getInstance().isSoundEnabled();
            VideoPlayerManager.getInstance().setSoundOn(isSoundOn);
        }
    }
}
