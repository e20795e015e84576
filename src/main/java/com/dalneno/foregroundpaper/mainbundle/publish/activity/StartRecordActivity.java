package com.dalneno.foregroundpaper.mainbundle.publish.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;
import com.dalneno.videopaper.maker.videolib.RecordParam;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/**
 * Start of publishing a video. The source tells who opened it (1 video tab record button,
 * 5 topic page, 8 a music's page with its RecordParam). For now a plain screen: picking and
 * publishing the video come with the publishing screen.
 */
public class StartRecordActivity extends BaseAppCompatActivity {
    public static final String EXTRA_SOURCE = "extra_source";
    public static final String EXTRA_RECORD_PARAM = "extra_record_param";

    public static void start(Context context, int source) {
        start(context, source, null);
    }

    public static void start(Context context, int source, RecordParam param) {
        Intent intent = new Intent(context, StartRecordActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        if (param != null) {
            intent.putExtra(EXTRA_RECORD_PARAM, param);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_record);
        Toolbar toolbar = findViewById(R.id.toolbar);
        LoadingToolbarHelper.setTitle(toolbar, getString(R.string.start_record_title));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
