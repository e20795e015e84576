package com.dalneno.foregroundpaper.mainbundle.fragment.main;

import com.dalneno.foregroundpaper.mainbundle.fragment.BaseFragment;

/** Settings page of the earlier main screen. */
public class SettingFragment extends BaseFragment {
}
