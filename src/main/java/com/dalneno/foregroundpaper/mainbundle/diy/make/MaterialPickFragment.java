package com.dalneno.foregroundpaper.mainbundle.diy.make;

import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;

/**
 * Material picking page of the DIY maker; its host picks local pictures for it.
 */
public class MaterialPickFragment extends BaseFragment {

    public interface Callback {
        /** Lets the user pick a picture from the device. */
        void pickLocalImage();
    }
}
