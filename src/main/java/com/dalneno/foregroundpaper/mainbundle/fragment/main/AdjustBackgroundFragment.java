/*
 * newInstance ignores its mode. applyResult only opens the local preview for the given path on the
 * current context, and the other arguments are not used. It treats the action as a video when its
 * low 16 bits equal 4, so 0x10004 counts as video while 5 does not.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment.main;

import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.LocalPicPreviewActivity;

import felinkad.app.AppContext;

/** Background wallpaper of the earlier main screen. */
public class AdjustBackgroundFragment extends BaseFragment {
    private static final int ACTION_VIDEO = 4;

    public interface Callback {
    }

    public static AdjustBackgroundFragment newInstance(int mode) {
        return new AdjustBackgroundFragment();
    }

    public void applyResult(int action, String path, long wallpaperId, long cvResId) {
        LocalPicPreviewActivity.start(AppContext.getCurrentContext(), true, path, (action & 0xFFFF) == ACTION_VIDEO);
    }
}
