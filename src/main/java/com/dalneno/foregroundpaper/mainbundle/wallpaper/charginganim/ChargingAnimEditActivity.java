/*
 * Hosts the charging-animation editor. The activity takes a static or video wallpaper path from
 * its intent extras and passes them as arguments to a single ChargingAnimEditFragment kept under
 * the tag "charging_anim_edit". It forwards activity results and back presses to that fragment.
 * The tag ties onCreate, onActivityResult and onBackPressed together, so all three must use the
 * same string.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.charginganim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.dalneno.foregroundpaper.mainbundle.R;

import felinkad.util.UiUtils;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

public class ChargingAnimEditActivity extends BaseAppCompatActivity {
    /**
     * Extra keys that the fragment reads in initViews. There, a non-empty video path takes
     * precedence over the static path.
     */
    public static final String EXTRA_STATIC_WALLPAPER_PATH = "extra_static_wallpaper_path";
    public static final String EXTRA_VIDEO_WALLPAPER_PATH = "extra_video_wallpaper_path";

    private ChargingAnimEditFragment editFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_make);
        UiUtils.setupStatusBar(getWindow());
        // After recreation the fragment manager has already restored the fragment under this tag.
        // Reusing it keeps a second copy from being added on top of the restored one.
        Fragment existingFragment = getSupportFragmentManager().findFragmentByTag("charging_anim_edit");
        if(savedInstanceState != null && existingFragment!= null && existingFragment instanceof ChargingAnimEditFragment){
            editFragment = (ChargingAnimEditFragment)existingFragment;
        }else{
            editFragment = new ChargingAnimEditFragment();
            // The intent's extras become the fragment's arguments, which is how both wallpaper
            // paths reach it.
            editFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_container, editFragment, "charging_anim_edit")
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isThemeColorEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed to the tagged fragment by hand, whatever the request code; nothing
        // happens if the fragment is absent.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("charging_anim_edit");
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        ChargingAnimEditFragment fragment = (ChargingAnimEditFragment) getSupportFragmentManager().findFragmentByTag("charging_anim_edit");
        // The fragment handles back first (guide, then open popups). The activity's default back
        if(fragment == null){
            super.onBackPressed();
            return;
        }
        // The fragment's canGoBack returns true, so back always reaches handleBackPress. The
        // activity finishes only when that returns false, meaning no guide or popup was open. A
        // false canGoBack would swallow the key entirely.
        if(fragment.canGoBack()){
            if(!fragment.handleBackPress()){
                super.onBackPressed();
            }
        }
    }

    public static void start(Context context, String staticWallpaperPath, String videoWallpaperPath){
        Intent intent = new Intent(context, ChargingAnimEditActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-activity Context, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_STATIC_WALLPAPER_PATH, staticWallpaperPath);
        intent.putExtra(EXTRA_VIDEO_WALLPAPER_PATH, videoWallpaperPath);
        context.startActivity(intent);
    }
}
