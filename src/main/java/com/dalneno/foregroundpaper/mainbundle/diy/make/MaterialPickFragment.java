/*
 * Declares the Callback a host implements to handle a request to pick a local image.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;

/** Material picking page of the DIY maker. */
public class MaterialPickFragment extends BaseFragment {

    public interface Callback {
        void pickLocalImage();
    }
}
