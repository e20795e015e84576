package com.dalneno.foregroundpaper.mainbundle.wallpaper.foreground;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

import felinkad.util.CommonUtils;

/**
 * The video detail screen: the given videos one per page, swiped up and down.
 */
public class AppVideoDetailVerticalActivityForForeground extends BaseAppCompatActivity {
    public static final String EXTRA_IDS = "extra_ids";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_PAGE = "extra_page";
    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_KEYWORD = "extra_keyword";

    /** Opens the videos at position; page, fromType (AnalyticsKeys.FROM_*) and keyword tell where from. */
    public static void launch(Context context, long[] ids, int position, int pageIndex, int fromType, String keyword) {
        Intent intent = new Intent(context, AppVideoDetailVerticalActivityForForeground.class);
        intent.putExtra(EXTRA_IDS, ids);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_PAGE, pageIndex);
        intent.putExtra(EXTRA_FROM, fromType);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        CommonUtils.startActivity(context, intent);
    }

    public static void start(Context context, long[] ids, int position, int pageIndex, int fromType, String keyword) {
        launch(context, ids, position, pageIndex, fromType, keyword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
