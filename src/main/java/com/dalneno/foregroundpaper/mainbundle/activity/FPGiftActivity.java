package com.dalneno.foregroundpaper.mainbundle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.corelib.analytics.AnalyticsKeys;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.WallpaperReceiveActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import java.util.List;

import felinkad.constant.WallpaperTypes;
import felinkad.record.ReceiveRecordStore;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** My gifts. */
public class FPGiftActivity extends BaseAppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FPGiftActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        LoadingToolbarHelper.setTitle(toolbar, getString(R.string.mine_entry_gift));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewGroup container = findViewById(R.id.ll_page_content);
        container.removeAllViews();
        View receive = LayoutInflater.from(this).inflate(R.layout.item_mine_page_row, container, false);
        ((TextView) receive.findViewById(R.id.tv_row_title)).setText(R.string.wallpaper_receive_title);
        receive.setOnClickListener(v -> WallpaperReceiveActivity.start());
        container.addView(receive);
        List<ReceiveRecordStore.Record> records = ReceiveRecordStore.getRecords();
        if (records.isEmpty()) {
            TextView empty = (TextView) LayoutInflater.from(this).inflate(R.layout.item_mine_page_text, container, false);
            empty.setText(R.string.gift_empty);
            container.addView(empty);
        }
        for (final ReceiveRecordStore.Record record : records) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_mine_page_row, container, false);
            ((TextView) row.findViewById(R.id.tv_row_title)).setText(getString(R.string.gift_item, record.resId));
            ((TextView) row.findViewById(R.id.tv_row_value)).setText(DateFormat.format("yyyy-MM-dd", record.time));
            if (record.resType == WallpaperTypes.TYPE_VIDEO || record.resType == WallpaperTypes.TYPE_FOREGROUND) {
                row.setOnClickListener(v -> {
                    AppVideoDetailVerticalActivityForForeground.launch(FPGiftActivity.this, new long[]{record.resId}, 0, 0,
                            AnalyticsKeys.FROM_WALLPAPER_RECEIVE_VIDEO, "");
                });
            }
            container.addView(row);
        }
    }
}
