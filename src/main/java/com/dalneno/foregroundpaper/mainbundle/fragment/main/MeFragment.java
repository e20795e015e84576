package com.dalneno.foregroundpaper.mainbundle.fragment.main;

import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;

/** "Me" page of the earlier main screen. */
public class MeFragment extends BaseFragment {
}
