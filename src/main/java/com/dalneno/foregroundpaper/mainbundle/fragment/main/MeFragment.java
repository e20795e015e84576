package com.dalneno.foregroundpaper.mainbundle.fragment.main;

import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;

/**
 * "Me" page of the earlier main screen; kept by the main activity, not shown (MineFragment is the
 * mine tab).
 */
public class MeFragment extends BaseFragment {
}
