/*
 * Shows one wallpaper fetched by the id from the intent. onCreate wires the views and calls
 * onRetry, which loads the detail on a pool thread and posts the result to the UI thread; only a
 * successful load fills the title and image and enables the button. A click runs download, which
 * writes the image to a file on a pool thread and then hands that file to apply. Subclasses change
 * the button label through getApplyText and the final action through apply.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.staticpaper;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageView;

import com.dalneno.corelib.bean.StaticWallpaperBean;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.logic.media.MediaFiles;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.LocalPicPreviewActivity;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import felinkad.api.EffectDataSource;
import felinkad.app.AppConfig;
import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.util.ThreadPool;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** One static wallpaper (intent extra "resId"). */
public class StaticWallpaperMultiDetailActivity extends BaseAppCompatActivity implements LoadStateView.OnRetryListener {
    private Toolbar toolbar;
    private ImageView imageView;
    private Button applyButton;
    private LoadStateView loadStateView;
    private String resId;
    private StaticWallpaperBean wallpaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resId = getIntent().getStringExtra("resId");
        setContentView(R.layout.activity_static_wallpaper_detail);
        imageView = findViewById(R.id.iv_wallpaper);
        applyButton = findViewById(R.id.btn_apply);
        loadStateView = findViewById(R.id.load_state_view);
        loadStateView.setOnRetryListener(this);
        toolbar = LoadingToolbarHelper.setUp(this, getString(R.string.loading_ing), false);
        applyButton.setText(getApplyText());
        // Stays disabled until onRetry has a detail, so download always finds wallpaper set.
        applyButton.setEnabled(false);
        applyButton.setOnClickListener(v -> download());
        onRetry();
    }

    protected int getApplyText() {
        return R.string.static_wallpaper_apply;
    }

    /**
     * Runs on the UI thread with a fully written file; subclasses replace it to do something other
     * than set the wallpaper.
     */
    protected void apply(File file) {
        LocalPicPreviewActivity.attachAsWallpaper(this, file, R.string.static_wallpaper_apply);
    }

    @Override
    public void onRetry() {
        loadStateView.setState(1);
        ThreadPool.execute(() -> {
            final DataResult<StaticWallpaperBean> result = EffectDataSource.loadWallpaperDetail(resId);
            AppContext.runOnUiThread(() -> {
                // The request can outlast the screen; returning early for a finishing activity
                // avoids touching its views after the user has left.
                if (isFinishing()) {
                    return;
                }
                // A success status with no data counts as a failure, which leaves the button
                // disabled so the load view's retry is the only way forward.
                if (!result.getStatus().isSuccess() || result.data == null) {
                    loadStateView.setState(2);
                    return;
                }
                loadStateView.setState(0);
                wallpaper = (StaticWallpaperBean) result.data;
                LoadingToolbarHelper.setTitle(toolbar, wallpaper.title);
                ImageLoader.getInstance().displayImage(wallpaper.imageUrl, imageView);
                applyButton.setEnabled(true);
            });
        });
    }

    private void download() {
        // Disabled for the whole download so a second tap cannot start a parallel write to the
        // same file; it is enabled again on either outcome.
        applyButton.setEnabled(false);
        final String url = wallpaper.imageUrl;
        // The name depends only on the wallpaper id, so repeated downloads of one wallpaper target
        // the same file.
        final File file = new File(AppConfig.getDownloadDir(), "wallpaper_" + wallpaper.id + ".png");
        ThreadPool.execute(() -> {
            final boolean done = save(url, file);
            AppContext.runOnUiThread(() -> {
                applyButton.setEnabled(true);
                if (done) {
                    apply(file);
                } else {
                    ToastUtil.show(this, R.string.common_request_fail);
                }
            });
        });
    }

    /**
     * Returns false on any IOException, including a bad URL or a failed read or write; once the
     * connection is open it is always disconnected before leaving.
     */
    private static boolean save(String url, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                MediaFiles.write(connection.getInputStream(), file);
            } finally {
                connection.disconnect();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
