package com.dalneno.foregroundpaper.mainbundle.wallpaper.charginganim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.screenlock.charge.ChargeAnimationLayout;
import com.baidu.screenlock.charge.ChargeAnimationView;
import com.dalneno.corelib.common.PreferenceStore;
import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.opensource.svgaplayer.SVGAImageView;

import localbackend.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import felinkad.model.ChargingAnimEffect;
import felinkad.model.ChargingAnimProgressBar;

/** The charging animation editor, as a user works it. */
@RunWith(RobolectricTestRunner.class)
public class ChargingAnimEditTest {
    @Rule
    public BackendRule server = new BackendRule();

    private Application app;
    private ChargingAnimEditActivity editor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance().getPreferences().edit().clear().commit();
        ApiPaths.setBaseUrl(server.backend.getBaseUrl());
    }

    @Test
    public void opensOnAStaticWallpaperWithTheDefaultAnimation() throws Exception {
        openEditor(wallpaper(), null);
        ChargeAnimationLayout preview = editor.findViewById(R.id.ani_preview);
        BackendRule.await(() -> child(preview, ChargeAnimationView.class) != null
                && child(preview, SVGAImageView.class) != null
                && child(preview, SVGAImageView.class).getVisibility() == View.VISIBLE);
        RecyclerView effects = editor.findViewById(R.id.effect_recycler_view);
        ChargingAnimEffectSelectAdapter effectAdapter = (ChargingAnimEffectSelectAdapter) effects.getAdapter();
        // "none", the default (selected), then the server's first page of 10.
        assertEquals(12, effectAdapter.getItemCount());
        assertEquals(-1, effectAdapter.getEffect(0).id);
        assertEquals(0, effectAdapter.getCurrentEffect().id);
        assertEquals(101, effectAdapter.getEffect(2).id);
        RecyclerView bars = editor.findViewById(R.id.progress_bar_recycler_view);
        assertEquals(11, bars.getAdapter().getItemCount());
    }

    private void openEditor(String staticPath, String videoPath) throws Exception {
        Intent intent = new Intent(app, ChargingAnimEditActivity.class);
        intent.putExtra(ChargingAnimEditActivity.EXTRA_STATIC_WALLPAPER_PATH, staticPath);
        intent.putExtra(ChargingAnimEditActivity.EXTRA_VIDEO_WALLPAPER_PATH, videoPath);
        editor = Robolectric.buildActivity(ChargingAnimEditActivity.class, intent).setup().get();
        RecyclerView effects = editor.findViewById(R.id.effect_recycler_view);
        BackendRule.await(() -> effects.getAdapter().getItemCount() > 2);
    }

    private String wallpaper() throws Exception {
        File file = new File(app.getFilesDir(), "wallpaper.png");
        Bitmap bitmap = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V child(ViewGroup parent, Class<V> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return (V) parent.getChildAt(i);
            }
        }
        return null;
    }
}
