/*
 * Shows a given list of wallpaper window configs as a two-column grid of thumbnails and names.
 * launch packs the list into the intent as a Serializable ArrayList. onCreate reads it back and
 * hands it to the adapter, so nothing is fetched here and the grid shows exactly what the caller
 * passed.
 */
package com.dalneno.foregroundpaper.mainbundle.personalcenter.wallpaperwindow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalneno.corelib.bean.WallpaperWindowConfigBean;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.image.ImageOptions;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.widget.LoadingToolbarHelper;

import java.util.ArrayList;
import java.util.List;

import felinkad.util.CommonUtils;
import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/** A user's wallpaper window. */
public class WallpaperWindowMainActivity extends BaseAppCompatActivity {
    static final String EXTRA_CONFIGS = "configs";

    /**
     * An ArrayList is taken rather than a List because putExtra needs a Serializable type.
     */
    public static void launch(Context context, ArrayList<WallpaperWindowConfigBean> configs, Long uid) {
        CommonUtils.startActivity(context, new Intent(context, WallpaperWindowMainActivity.class)
                .putExtra(EXTRA_CONFIGS, configs));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_window);
        LoadingToolbarHelper.setUp(this, getString(R.string.wallpaper_window_title), true);
        RecyclerView grid = findViewById(R.id.recycler_view);
        grid.setLayoutManager(new GridLayoutManager(this, 2));
        EnhanceRecyclerAdapter<WallpaperWindowConfigBean> adapter =
                new EnhanceRecyclerAdapter<WallpaperWindowConfigBean>(this, R.layout.item_wallpaper_window) {
                    @Override
                    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
                        // Each cell reads its bean through getItem at bind time, so it shows
                        // whatever setData last supplied.
                        holder.setImage(R.id.wallpaper_window_thumb, getItem(position).thumbUrl,
                                ImageOptions.VIDEO_ROUNDED_OPTIONS);
                        holder.setText(R.id.wallpaper_window_name, getItem(position).name);
                    }
                };
        adapter.setData((List<WallpaperWindowConfigBean>) getIntent().getSerializableExtra(EXTRA_CONFIGS));
        grid.setAdapter(adapter);
    }
}
