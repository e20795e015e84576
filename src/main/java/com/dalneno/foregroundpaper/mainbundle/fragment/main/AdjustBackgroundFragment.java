package com.dalneno.foregroundpaper.mainbundle.fragment.main;

import android.os.Bundle;

import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.LocalPicPreviewActivity;

import felinkad.app.AppContext;

/**
 * Background wallpaper of the earlier main screen. The main activity hands it every prepared
 * picture or video (picked online or on the device); it opens the preview, where the user sets it
 * as the wallpaper.
 */
public class AdjustBackgroundFragment extends BaseFragment {
    /** Low bits of the pick controller's result action for a video (65540). */
    private static final int ACTION_VIDEO = 4;

    public interface Callback {
    }

    public static AdjustBackgroundFragment newInstance(int mode) {
        AdjustBackgroundFragment fragment = new AdjustBackgroundFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    /** A prepared file: action 65537 picture, 65540 video. */
    public void applyResult(int action, String path, long wallpaperId, long cvResId) {
        LocalPicPreviewActivity.start(AppContext.getCurrentContext(), true, path, (action & 0xFFFF) == ACTION_VIDEO);
    }
}
