/*
 * Opens the publish form and passes it music from an optional RecordParam and, for source 5 only,
 * a topic id to preselect. The source is also written to RecorderActivity's static sourceType.
 * Activity results are forwarded to the form.
 */
package com.dalneno.foregroundpaper.mainbundle.publish.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.audio.AudioBean;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;
import com.dalneno.videopaper.maker.videolib.RecordParam;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;
import felinkad.util.CommonUtils;

/** Start of publishing a video. */
public class StartRecordActivity extends BaseAppCompatActivity {
    public static final String EXTRA_SOURCE = "extra_source";
    public static final String EXTRA_RECORD_PARAM = "extra_record_param";

    private PublishForm form;

    public static void start(Context context, int source) {
        start(context, source, null);
    }

    /**
     * A null param is allowed; onCreate then reads null back and starts with no music.
     */
    public static void start(Context context, int source, RecordParam param) {
        CommonUtils.startActivity(context, new Intent(context, StartRecordActivity.class)
                .putExtra(EXTRA_SOURCE, source).putExtra(EXTRA_RECORD_PARAM, param));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_record);
        LoadingToolbarHelper.setUp(this, getString(R.string.start_record_title), false);

        int source = getIntent().getIntExtra(EXTRA_SOURCE, 0);
        // This static field is shared across the process, so the latest start of this screen
        // decides its value.
        RecorderActivity.sourceType = source;
        RecordParam param = (RecordParam) getIntent().getSerializableExtra(EXTRA_RECORD_PARAM);
        AudioBean music = null;
        // Only a positive musicId builds a music bean, and that bean holds just the id and the
        // name.
        if (param != null && param.musicId > 0) {
            music = new AudioBean();
            music.id = param.musicId;
            music.name = param.musicName;
        }
        form = new PublishForm(this, music, source == 5 ? UserPreferences.getInstance().getTopicListId() : null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The form is built in onCreate, so it exists before any result can arrive.
        form.onActivityResult(requestCode, resultCode, data);
    }
}
