/*
 * Shows a finished or about-to-be-made wallpaper in one of two modes, chosen in onCreate by
 * whether the video extra is present. confirmIntent builds the confirm mode, which shows the first
 * material picture with the template name and danmu texts, and whose make button finishes with
 * RESULT_OK for a caller that started it for a result. start builds the made mode, which shows a
 * video with the template id and an optional apply button. The videoPath field is set once in
 * onCreate and is the only switch onResume and onPause read to decide whether to drive the shared
 * VideoPlayerManager.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.helper.ResourceReporter;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** The make preview, in two uses. */
public class DiyMakePreviewActivity extends BaseAppCompatActivity {
    private static final String EXTRA_TEMPLATE = "template";
    private static final String EXTRA_EDIT_INFO = "edit_info";
    private static final String EXTRA_VIDEO = "video";
    private static final String EXTRA_AUTO_PLAY = "auto_play";
    private static final String EXTRA_CAN_APPLY = "can_apply";
    private static final String EXTRA_TEMPLATE_ID = "template_id";

    private AutosizeTexture videoView;
    private String videoPath;

    /**
     * Opens the made-video mode; templateId is used only in the caption text, and canApply decides
     * whether the apply button is shown at all.
     */
    public static void start(Activity activity, boolean autoPlay, String videoPath, boolean canApply, String templateId) {
        activity.startActivity(new Intent(activity, DiyMakePreviewActivity.class).putExtra(EXTRA_VIDEO, videoPath)
                .putExtra(EXTRA_AUTO_PLAY, autoPlay).putExtra(EXTRA_CAN_APPLY, canApply)
                .putExtra(EXTRA_TEMPLATE_ID, templateId));
    }

    /**
     * Leaves out the video extra, so onCreate takes the confirm branch; both template and editInfo
     * must be non-null because that branch reads template.name and editInfo.materials without
     * checks.
     */
    static Intent confirmIntent(Activity activity, TemplateBean template, DiyMakeEditInfo editInfo) {
        return new Intent(activity, DiyMakePreviewActivity.class).putExtra(EXTRA_TEMPLATE, template)
                .putExtra(EXTRA_EDIT_INFO, editInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_make_preview);
        LoadingToolbarHelper.setUp(this, getString(R.string.diy_make_preview_title), true);
        videoView = findViewById(R.id.at_preview_video);
        ImageView imageView = findViewById(R.id.iv_preview_image);
        TextView textView = findViewById(R.id.tv_preview_text);
        View makeButton = findViewById(R.id.tv_preview_make);
        View applyButton = findViewById(R.id.tv_preview_apply);
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO);
        // A missing video extra keeps videoPath null, which also makes onResume and onPause skip
        // all playback work.
        if (videoPath == null) {
            TemplateBean template = getIntent().getParcelableExtra(EXTRA_TEMPLATE);
            DiyMakeEditInfo editInfo = getIntent().getParcelableExtra(EXTRA_EDIT_INFO);
            videoView.setVisibility(View.GONE);
            applyButton.setVisibility(View.GONE);
            // Only the first material is shown; with an empty list the image view stays blank but
            // visible.
            if (!editInfo.materials.isEmpty()) {
                ImageLoader.getInstance().displayImage(Uri.fromFile(new File(editInfo.materials.get(0))).toString(), imageView);
            }
            // For a template named "Rain" with texts ["hi", "yo"] the caption is "Rain\nhi yo";
            // with no texts it is just "Rain".
            textView.setText(template.name
                    + (editInfo.danmuTexts.isEmpty() ? "" : "\n" + TextUtils.join(" ", editInfo.danmuTexts)));
            makeButton.setOnClickListener(v -> {
                // No data intent is returned, so the caller learns only that the user confirmed.
                setResult(RESULT_OK);
                finish();
            });
        } else {
            imageView.setVisibility(View.GONE);
            makeButton.setVisibility(View.GONE);
            textView.setText(getString(R.string.diy_make_preview_made, getIntent().getStringExtra(EXTRA_TEMPLATE_ID)));
            // When the caller never set the extra, the default false hides the button.
            applyButton.setVisibility(getIntent().getBooleanExtra(EXTRA_CAN_APPLY, false) ? View.VISIBLE : View.GONE);
            applyButton.setOnClickListener(v -> ResourceReporter.applyVideo(this, videoPath));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playing here rather than in onCreate restarts the video each time the screen returns to
        // the foreground, matching the stop in onPause.
        if (videoPath != null && getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, false)) {
            VideoPlayerManager.getInstance().play(videoPath, videoView, true, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Confirm mode never starts playback, so it leaves the shared player alone.
        if (videoPath != null) {
            VideoPlayerManager.getInstance().stop();
        }
    }
}
