/*
 * Declares the share callback its host implements; refreshAfterShare has an empty body.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment.main;

import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;

/** Effects page of the earlier main screen. */
public class EffectFragment extends BaseFragment {

    public interface Callback {
        void shareApp(int shareType);
    }

    public void refreshAfterShare() {
    }
}
