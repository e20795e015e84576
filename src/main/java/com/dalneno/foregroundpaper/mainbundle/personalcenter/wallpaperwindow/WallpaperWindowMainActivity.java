package com.dalneno.foregroundpaper.mainbundle.personalcenter.wallpaperwindow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalneno.corelib.bean.WallpaperWindowConfigBean;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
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
    static final String EXTRA_UID = "uid";

    public static void launch(Context context, ArrayList<WallpaperWindowConfigBean> configs, Long uid) {
        Intent intent = new Intent(context, WallpaperWindowMainActivity.class);
        intent.putExtra(EXTRA_CONFIGS, configs);
        intent.putExtra(EXTRA_UID, uid);
        CommonUtils.startActivity(context, intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_window);
        LoadingToolbarHelper.setUp(this, getString(R.string.wallpaper_window_title), true);
        final List<WallpaperWindowConfigBean> configs = (List<WallpaperWindowConfigBean>) getIntent()
                .getSerializableExtra(EXTRA_CONFIGS);
        RecyclerView grid = findViewById(R.id.recycler_view);
        grid.setLayoutManager(new GridLayoutManager(this, 2));
        grid.setAdapter(new RecyclerView.Adapter<BaseRecyclerViewHolder>() {
            @Override
            public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BaseRecyclerViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_wallpaper_window, parent, false));
            }

            @Override
            public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
                holder.setImage(R.id.wallpaper_window_thumb, configs.get(position).thumbUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
                holder.setText(R.id.wallpaper_window_name, configs.get(position).name);
            }

            @Override
            public int getItemCount() {
                return configs == null ? 0 : configs.size();
            }
        });
    }
}
