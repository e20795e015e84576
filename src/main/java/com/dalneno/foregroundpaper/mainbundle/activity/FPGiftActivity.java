/*
 * Lists the user's received gifts under an entry row that opens the wallpaper-receive screen. Rows
 * come from ReceiveRecordStore and are rebuilt on every resume. Only video-type gifts open a
 * detail screen when tapped.
 */
package com.dalneno.foregroundpaper.mainbundle.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;

import com.dalneno.corelib.analytics.AnalyticsKeys;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.WallpaperReceiveActivity;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;

import java.util.List;

import felinkad.constant.WallpaperTypes;
import felinkad.record.ReceiveRecordStore;

/** My gifts. */
public class FPGiftActivity extends MinePageActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FPGiftActivity.class));
    }

    @Override
    protected int titleRes() {
        return R.string.mine_entry_gift;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing and rebuilding on each resume keeps the list in step with records saved while
        // another screen was open.
        container.removeAllViews();
        // The receive entry is always the first row, even when there are no records.
        addRow(getString(R.string.wallpaper_receive_title), null, v -> WallpaperReceiveActivity.start());
        List<ReceiveRecordStore.Record> records = ReceiveRecordStore.getRecords();
        // The empty message goes below the receive row, so that row stays reachable.
        if (records.isEmpty()) {
            addText(R.string.gift_empty);
        }
        for (final ReceiveRecordStore.Record record : records) {
            // A record counts as video when its type is TYPE_VIDEO or TYPE_FOREGROUND; any other
            // type gets a null listener, and addRow then leaves that row unclickable.
            boolean video = record.resType == WallpaperTypes.TYPE_VIDEO || record.resType == WallpaperTypes.TYPE_FOREGROUND;
            // The date column shows the record time as year-month-day; a tap opens the vertical
            // video detail with a one-element id array holding just this record's resId.
            addRow(getString(R.string.gift_item, record.resId), DateFormat.format("yyyy-MM-dd", record.time),
                    video ? v -> AppVideoDetailVerticalActivityForForeground.launch(this, new long[]{record.resId}, 0, 0,
                            AnalyticsKeys.FROM_WALLPAPER_RECEIVE_VIDEO, "") : null);
        }
    }
}
